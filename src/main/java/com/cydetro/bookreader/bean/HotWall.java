package com.cydetro.bookreader.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The hot search words.
 */
public class HotWall implements Serializable {
    public List<String> data;
}
