package app.utils;

import app.reader.page.ChapterFiles;

import com.cydetro.bookreader.bean.ZBook;

/**
 * Clears a book's cached chapter texts and its stored chapter list, for a book whose chapter count
 * shrank on the server; the next open then fetches the list anew.
 */
public class BookCacheTask implements Runnable {

    public final ZBook book;

    public BookCacheTask(ZBook book) {
        this.book = book;
    }

    @Override
    public void run() {
        // Both deletions are keyed by the book's _id; nothing else of the book is touched.
        ChapterFiles.deleteBook(book._id);
        AppUtils.deleteChapters(book._id);
    }
}
