package com.cydetro.bookreader.bean;

import java.util.List;

/**
 * News of the shelf's books.
 */
public class UpdateInfoData {
    public List<UpdateInfo> data;
}
