/*
 * Home shelf view: showBooks with a list, or showEmpty.
 */
package view;

import com.cydetro.bookreader.bean.ZBook;

import java.util.List;

import presenter.Viewable;

public interface BookListView extends Viewable {

    void showBooks(List<ZBook> books);

    void showEmpty();
}
