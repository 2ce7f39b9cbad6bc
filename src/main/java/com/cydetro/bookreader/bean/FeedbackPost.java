package com.cydetro.bookreader.bean;

/**
 * Feedback as it is sent.
 */
public class FeedbackPost {
    public String type;
    public String content;
    public String xs_id;
    public String cp_id;
    public String dev_id;
    public String app_vn;
}
