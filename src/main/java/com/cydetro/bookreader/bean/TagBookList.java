package com.cydetro.bookreader.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of books of a tag or a category.
 */
public class TagBookList implements Serializable {
    public List<TagBook> books;
}
