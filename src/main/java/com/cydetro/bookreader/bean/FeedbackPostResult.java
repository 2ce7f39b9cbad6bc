package com.cydetro.bookreader.bean;

/**
 * The answer to sent feedback.
 */
public class FeedbackPostResult {
    public boolean ok;
}
