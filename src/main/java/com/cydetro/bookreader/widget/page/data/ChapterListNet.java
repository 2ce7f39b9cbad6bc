/*
 * Chapter list payload holding Chapter entries in cps; firstTime starts as an empty string, not
 * null.
 */
package com.cydetro.bookreader.widget.page.data;

import java.util.List;

public class ChapterListNet {
    public String upTime;
    public String cpUrl;
    public String _id;
    public List<Chapter> cps;
    public String firstTime = "";
}
