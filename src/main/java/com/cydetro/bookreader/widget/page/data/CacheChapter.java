/*
 * Plain holder for a book's id and name plus the index, name and url of its current chapter, kept
 * in public fields that also have matching getters and setters.
 */
package com.cydetro.bookreader.widget.page.data;

public class CacheChapter {

    public String bookId;
    public String bookName;
    /**
     * Chapter position within the book; it stays 0 until a setter or direct assignment changes it.
     */
    public int currChaIndex;
    public String currChaName;
    public String currChaUrl;

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getCurrChaIndex() {
        return currChaIndex;
    }

    public String getCurrChaName() {
        return currChaName;
    }

    public String getCurrChaUrl() {
        return currChaUrl;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setCurrChaIndex(int currChaIndex) {
        this.currChaIndex = currChaIndex;
    }

    public void setCurrChaName(String currChaName) {
        this.currChaName = currChaName;
    }

    public void setCurrChaUrl(String currChaUrl) {
        this.currChaUrl = currChaUrl;
    }
}
