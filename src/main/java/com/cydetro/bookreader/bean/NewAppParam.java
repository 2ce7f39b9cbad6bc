package com.cydetro.bookreader.bean;

/**
 * Text-to-speech keys and the newest app's version, package and download address.
 */
public class NewAppParam {
    public String sound_appid;
    public String sound_appkey;
    public String sound_secret;
    public int ver_type;
    public int ver_vc;
    public String ver_info;
    public String ver_url;
    public String app_name;
}
