package com.cydetro.bookreader.bean;

import java.util.List;

/**
 * Feedback types, or the feedback sent before.
 */
public class FeedbackList {
    public List<Feedback> data;
}
