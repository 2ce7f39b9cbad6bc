package com.cydetro.bookreader.bean;

/**
 * One feedback entry; isChecked is the choice on this device.
 */
public class Feedback {
    public String id;
    public String name;
    public boolean isChecked;
}
