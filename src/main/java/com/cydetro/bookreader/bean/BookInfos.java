package com.cydetro.bookreader.bean;

/**
 * A book's detail answer.
 */
public class BookInfos {
    public boolean ok;
    public ZBook data;
}
