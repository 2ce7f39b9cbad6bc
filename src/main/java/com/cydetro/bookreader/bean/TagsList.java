package com.cydetro.bookreader.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The tag groups of a gender.
 */
public class TagsList implements Serializable {
    public List<TagData> data;
}
