package com.cydetro.bookreader.bean;

/**
 * How the app is shared: type 0 is the store page, otherwise url.
 */
public class Share {
    public int type;
    public String url;
    public String text;
}
