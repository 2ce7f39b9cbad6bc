package com.cydetro.bookreader.bean;

/**
 * One comment on a book.
 */
public class Discuss {
    public String sy_name;
    public String sy_cover;
    public String pl_con;
    public int like_num;
    public float score;
    public String pl_time;
}
