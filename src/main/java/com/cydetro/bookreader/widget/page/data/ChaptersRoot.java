/*
 * Response wrapper: an ok flag and msg text around a ChapterListNet payload.
 */
package com.cydetro.bookreader.widget.page.data;

public class ChaptersRoot {
    public String msg;
    public boolean ok;
    public ChapterListNet data;
}
