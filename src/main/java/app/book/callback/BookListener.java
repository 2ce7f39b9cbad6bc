/*
 * Receives book selections, with or without a position, loaded book lists, empty results and
 * refresh requests.
 */
package app.book.callback;

import com.cydetro.bookreader.bean.ZBook;

import java.util.List;

public interface BookListener {
    void onBookSelected(ZBook book);

    void onBooksLoaded(List<ZBook> list);

    void refresh();

    void onEmpty();

    void onBookSelectedAt(ZBook book, int index);
}
