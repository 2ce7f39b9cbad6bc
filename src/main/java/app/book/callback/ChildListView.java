package app.book.callback;

import com.cydetro.bookreader.bean.MainBook;

public interface ChildListView {
    void onMainBookChanged(MainBook book, int index, boolean selected);
}
