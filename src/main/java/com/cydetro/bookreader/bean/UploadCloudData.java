package com.cydetro.bookreader.bean;

/**
 * A shelf upload: data is the JSON text of the UploadCloud list.
 */
public class UploadCloudData {
    public String deviceId;
    public String data;
}
