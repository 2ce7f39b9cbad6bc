/*
 * Serializable holder of eight public fields (_id, xsTitle, xsInfo, xsAuthor, cover, words,
 * userView, praise) with no methods.
 */
package com.cydetro.bookreader.bean;

import java.io.Serializable;

public class ZCube implements Serializable{

    public String _id;
    public String xsTitle;
    public String xsInfo;
    public String xsAuthor;

    public String cover;

    public int words;
    public int userView;
    public double praise;
}
