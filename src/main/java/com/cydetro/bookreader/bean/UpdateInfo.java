package com.cydetro.bookreader.bean;

/**
 * A shelf book's newest chapter and times.
 */
public class UpdateInfo {
    public String _id;
    public String cpNew;
    public String upTime;
    public String firstTime;
    public int cpCount;
}
