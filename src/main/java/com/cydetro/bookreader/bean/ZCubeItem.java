/*
 * Pairs a list of ZCube entries with one separate ZCube; it is not Serializable.
 */
package com.cydetro.bookreader.bean;

import java.util.List;

public class ZCubeItem {
    public List<ZCube> books;
    public ZCube book;

}
