/*
 * Holds the suggested keywords as a plain list of strings.
 */
package com.cydetro.bookreader.bean;

import java.util.List;

/**
 * Search suggestions.
 */
public class PullList {
    public List<String> keywords;
}
