/*
 * Receives EndBooks from the cache or the network, or showError when neither gives data.
 */
package view;

import com.cydetro.bookreader.bean.EndBooks;

import presenter.Viewable;

public interface EndBooksView extends Viewable {

    void showEndBooks(EndBooks endBooks);

    void showError();
}
