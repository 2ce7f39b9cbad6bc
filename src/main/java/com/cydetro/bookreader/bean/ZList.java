/*
 * Wraps a public list of ZBook beans in its data field, with nothing else.
 */
package com.cydetro.bookreader.bean;

import java.util.List;

public class ZList {

    public List<ZBook> data;
}
