package com.cydetro.bookreader.bean;

import java.io.Serializable;

/**
 * A store banner: type 0 opens the book jump, 1 the web page jump, others jump in a browser.
 */
public class Banner implements Serializable {
    public String image;
    public String jump;
    public int type;
    public int mainColor;
}
