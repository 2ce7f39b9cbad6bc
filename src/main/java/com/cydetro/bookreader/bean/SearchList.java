/*
 * Holds the found SearchBook entries under the key books.
 */
package com.cydetro.bookreader.bean;

import java.util.List;

/**
 * Search results.
 */
public class SearchList {
    public List<SearchBook> books;
}
