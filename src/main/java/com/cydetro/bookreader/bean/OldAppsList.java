package com.cydetro.bookreader.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The old apps that the server asks to remove, by package name.
 */
public class OldAppsList implements Serializable {
    public List<String> data;
}
