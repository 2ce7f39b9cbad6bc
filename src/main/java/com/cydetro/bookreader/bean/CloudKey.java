package com.cydetro.bookreader.bean;

/**
 * The app's configuration from the server.
 */
public class CloudKey {
    public KeyData data;

    public static class KeyData {
        public Share share_info;
        public String sound_res;
        public NewAppParam app_info;
        public int ad_reader_pages;
    }
}
