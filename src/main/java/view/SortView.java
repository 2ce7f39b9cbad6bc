/*
 * Sort screen view: a sort list and its error, tag book pages with an isNextPage flag, empty and
 * tag-error states, and hideLoading.
 */
package view;

import com.cydetro.bookreader.bean.SortList;
import com.cydetro.bookreader.bean.TagBookList;

import presenter.Viewable;

public interface SortView extends Viewable {

    void showSortList(SortList sortList);

    void showError();

    void showTagBooks(TagBookList list,boolean isNextPage);

    void showEmpty();

    void showTagError();

    void hideLoading();
}
