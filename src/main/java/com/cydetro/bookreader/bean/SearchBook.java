package com.cydetro.bookreader.bean;

/**
 * A book found by a search.
 */
public class SearchBook {
    public String _id;
    public String xsTitle;
    public String xsAuthor;
    public String cover;
    public String xsInfo;
    public int words;
    public int userView;
    public double praise;
}
