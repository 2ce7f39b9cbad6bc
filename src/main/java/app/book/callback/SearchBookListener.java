/*
 * Reports a click on a search result book and its position.
 */
package app.book.callback;

import com.cydetro.bookreader.bean.SearchBook;

public interface SearchBookListener {
    void onSearchBookClick(SearchBook book, int position);
}
