/*
 * Pairs an ok flag with the Discuss entries; data may be null.
 */
package com.cydetro.bookreader.bean;

import java.util.List;

/**
 * A book's comments.
 */
public class DiscussRoot {
    public boolean ok;
    /**
     * Null when the answer carries no data field; callers should check.
     */
    public List<Discuss> data;
}
