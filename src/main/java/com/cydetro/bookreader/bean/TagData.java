package com.cydetro.bookreader.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A group of tags; isCate marks the group of categories.
 */
public class TagData implements Serializable {
    public String kind;
    public List<String> tags;
    public boolean isCate;
}
