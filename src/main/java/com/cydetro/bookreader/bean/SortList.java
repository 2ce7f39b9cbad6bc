/*
 * Keeps the male and female category lists apart, each of Sorts.
 */
package com.cydetro.bookreader.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The categories per gender.
 */
public class SortList implements Serializable {
    public List<Sorts> male;
    public List<Sorts> female;
}
