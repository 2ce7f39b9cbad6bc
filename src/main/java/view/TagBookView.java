package view;

import com.cydetro.bookreader.bean.TagBookList;

import presenter.Viewable;

public interface TagBookView extends Viewable {

    /**
     * Same tag-book callbacks as SortView, without the sort list methods.
     */
    void showTagBooks(TagBookList tagBookList,boolean isNextPage);

    void showEmpty();

    void showError();

    void showTagError();

    /**
     * Called when a page request is turned away (one is in flight, or the page was already asked for).
     */
    void hideLoading();
}
