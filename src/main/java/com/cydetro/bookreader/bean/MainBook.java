package com.cydetro.bookreader.bean;

import java.io.Serializable;

/**
 * A book as the store lists it.
 */
public class MainBook implements Serializable {
    public String _id;
    public String xsTitle;
    public String xsAuthor;
    public String cover;
    public String xsInfo;
    public int words;
    public int userView;
}
