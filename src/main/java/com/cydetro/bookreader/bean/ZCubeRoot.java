/*
 * Serializable wrapper around a single public list of ZCube entries, with no methods.
 */
package com.cydetro.bookreader.bean;

import java.io.Serializable;
import java.util.List;

public class ZCubeRoot implements Serializable {

    public List<ZCube> books;

}
