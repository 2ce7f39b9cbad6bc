/*
 * Describes one chapter entry with the strings num, tit and id, a position and a start and end
 * pair of boxed longs; ChapterListNet holds a list of these in cps.
 */
package com.cydetro.bookreader.widget.page.data;

import app.reader.page.ChapterFiles;

public class Chapter {

    public String num;
    public String tit;
    public String id;
    public int currIndex;
    /**
     * Boxed Long, so start and end stay null when the no-arg or two-argument constructor is used.
     */
    public Long start;
    public Long end;

    public Chapter() { }

    public Chapter(String tit, String num) {
        this.tit = tit;
        this.num = num;
    }

    public Chapter(String num, String tit, String id, int currIndex, Long start, Long end) {
        this.num = num;
        this.tit = tit;
        this.id = id;
        this.currIndex = currIndex;
        this.start = start;
        this.end = end;
    }

    public int getCurrIndex() {
        return currIndex;
    }

    /**
     * Returns the same tit field that getTit returns.
     */
    public String getDurChapterName() {
        return tit;
    }

    public Long getEnd() {
        return end;
    }

    /**
     * Not stored on the object: each call computes the answer with ChapterFiles.isChapterCached
     * for this chapter.
     */
    public Boolean getHasCache() {
        return ChapterFiles.isChapterCached(this);
    }

    public String getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public Long getStart() {
        return start;
    }

    public String getTit() {
        return tit;
    }

    public void setCurrIndex(int currIndex) {
        this.currIndex = currIndex;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public void setTit(String tit) {
        this.tit = tit;
    }
}
