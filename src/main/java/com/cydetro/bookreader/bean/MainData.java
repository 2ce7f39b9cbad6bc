package com.cydetro.bookreader.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A store page: the banners and two lists of books.
 */
public class MainData implements Serializable {
    public List<MainBook> must;
    public List<MainBook> pop;
    public List<Banner> banner;
}
