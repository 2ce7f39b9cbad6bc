package com.cydetro.bookreader.bean;

/**
 * The answer to a shelf upload.
 */
public class UploadResPonse {
    public boolean ok;
}
