/*
 * Holds a chapter's title and body text; DataChapter reads body.
 */
package com.cydetro.bookreader.widget.page.data;

public class ChapterContent {

    public String title;
    public String body;

    public ChapterContent() { }
}
