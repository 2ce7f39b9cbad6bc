/*
 * Carries only a list of Feedback entries, which may be empty.
 */
package com.cydetro.bookreader.bean;

import java.util.List;

/**
 * Feedback types.
 */
public class FeedbackList {
    public List<Feedback> data;
}
