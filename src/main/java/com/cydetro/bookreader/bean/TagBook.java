package com.cydetro.bookreader.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A book in a tag's or a category's list; allTags is filled on the device.
 */
public class TagBook implements Serializable {
    public String _id;
    public String xsTitle;
    public String xsAuthor;
    public String cover;
    public String xsInfo;
    public String subLei;
    public String bigLei;
    public int words;
    public int userView;
    public double praise;
    public List<String> pots;
    public List<String> allTags;
}
