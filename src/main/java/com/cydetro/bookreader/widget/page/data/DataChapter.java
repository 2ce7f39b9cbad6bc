/*
 * Pairs a chapter's url, position, time stamp and id with its loaded ChapterContent, which both
 * constructors leave null until the chapter field is assigned.
 */
package com.cydetro.bookreader.widget.page.data;

public class DataChapter {

    public String chaUrl;
    /**
     * Boxed, so it is null after the no-arg constructor.
     */
    public Integer chaPos;
    public Long timeMillis;
    public ChapterContent chapter;
    public String id;

    public DataChapter(String chaUrl, Integer chaPos, Long timeMillis, String id) {
        this.chaUrl = chaUrl;
        this.chaPos = chaPos;
        this.timeMillis = timeMillis;
        this.id = id;
    }

    public DataChapter() { }

    public Integer getChaPos() {
        return chaPos;
    }

    public String getChaUrl() {
        return chaUrl;
    }

    /**
     * Returns an empty string while no ChapterContent is attached; otherwise it returns the body
     * as it is, which may itself be null.
     */
    public String getDurChapterContent() {
        return null == chapter ? "" : chapter.body;
    }

    public String getId() {
        return id;
    }

    public Long getTimeMillis() {
        return timeMillis;
    }

    public void setChaPos(Integer chaPos) {
        this.chaPos = chaPos;
    }

    public void setChaUrl(String chaUrl) {
        this.chaUrl = chaUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTimeMillis(Long timeMillis) {
        this.timeMillis = timeMillis;
    }
}
