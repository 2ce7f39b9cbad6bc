package com.cydetro.bookreader.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The finished books shown at the end of a book.
 */
public class EndBooks implements Serializable {
    public List<MainBook> data;
}
