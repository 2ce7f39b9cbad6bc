/*
 * Callbacks a book detail screen exposes: the detail with its chapter list, messages, errors,
 * loading state, shelf state and title.
 */
package view;

import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.widget.page.data.Chapter;

import java.util.List;

import presenter.Viewable;

public interface BookDetailView extends Viewable {


    void showBookDetail(ZBook zBook,List<Chapter> list);

    void showMessage(String message);

    void showError();

    void setLoading(boolean flag);

    void setInShelf(boolean inShelf);

    void setTitle(String title);
}
