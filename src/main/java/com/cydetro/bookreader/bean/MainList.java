/*
 * Serializable wrapper around a single MainData, which may be null.
 */
package com.cydetro.bookreader.bean;

import java.io.Serializable;

/**
 * One store page.
 */
public class MainList implements Serializable {
    public MainData data;
}
