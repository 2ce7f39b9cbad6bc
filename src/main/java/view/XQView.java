/*
 * View for BookInfos and a DiscussRoot, each with its own error callback.
 */
package view;

import com.cydetro.bookreader.bean.BookInfos;
import com.cydetro.bookreader.bean.DiscussRoot;

import presenter.Viewable;

public interface XQView extends Viewable {

    void showError();

    void showBookInfos(BookInfos bookInfos);

    void showDiscussError();

    void showDiscuss(DiscussRoot discussRoot);
}
