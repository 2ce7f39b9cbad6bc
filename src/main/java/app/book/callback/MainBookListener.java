/*
 * Reports a main book at an index along with whether it is selected.
 */
package app.book.callback;

import com.cydetro.bookreader.bean.MainBook;

public interface MainBookListener {
    void onMainBookChanged(MainBook book, int index, boolean selected);
}
