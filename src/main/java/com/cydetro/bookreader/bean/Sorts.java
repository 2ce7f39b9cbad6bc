package com.cydetro.bookreader.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A category with its sub-categories.
 */
public class Sorts implements Serializable {
    public String big;
    public List<String> sub;
}
