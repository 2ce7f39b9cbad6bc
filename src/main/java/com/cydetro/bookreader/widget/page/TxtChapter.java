package com.cydetro.bookreader.widget.page;

import app.reader.page.TextPage;

import java.util.ArrayList;
import java.util.List;

/**
 * A chapter as the reader shows it: its index in the catalogue (position), its load status and,
 * once FINISH, its pages.
 */
public class TxtChapter {
    public enum Status { LOADING, FINISH, ERROR, CATEGORY_EMPTY, EMPTY, CHANGE_SOURCE }

    public int position;
    public Status status = Status.LOADING;
    public String errorMessage;
    public List<TextPage> pages = new ArrayList<>();

    public TxtChapter(int position) {
        this.position = position;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getPageCount() {
        return pages.size();
    }

    /** Null for an index that has no page, e.g. any index of a chapter still loading. */
    public TextPage getPage(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    /** Characters from the chapter start through the end of page pageIndex. */
    public int getCharCountToPage(int pageIndex) {
        int count = 0;
        // An index past the last page counts the whole chapter; a negative one counts nothing.
        for (int i = 0; i <= pageIndex && i < pages.size(); i++) {
            for (String line : pages.get(i).lines) {
                count += line.length();
            }
        }
        return count;
    }

    /** The page that holds the character at charOffset (the last page when past the end). */
    public int findPage(int charOffset) {
        int page = 0;
        // Pages of 100 and 120 chars: offset 99 is page 0 and offset 100 is page 1. A chapter
        // without pages gives 0.
        while (page < pages.size() - 1 && getCharCountToPage(page) <= charOffset) {
            page++;
        }
        return page;
    }

    /**
     * The index, counted over the whole chapter from the title's first line, of the line whose
     * text reaches charCount characters from the chapter start.
     */
    public int getSentenceIndex(int charCount) {
        int index = 0;
        int count = 0;
        for (TextPage page : pages) {
            for (String line : page.lines) {
                count += line.length();
                // With >=, the line ending exactly at charCount is the one returned. A charCount
                // of 0 gives 0.
                if (count >= charCount) {
                    return index;
                }
                index++;
            }
        }
        // Past the end this is the last line; a chapter without lines gives -1.
        return index - 1;
    }
}
