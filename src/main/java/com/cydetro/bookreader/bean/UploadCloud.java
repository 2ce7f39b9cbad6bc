package com.cydetro.bookreader.bean;

/**
 * One shelf book as it is uploaded: type 1 is a removal, 0 an addition or update.
 */
public class UploadCloud {
    public String zs_id;
    public int chapter;
    public int type;
}
