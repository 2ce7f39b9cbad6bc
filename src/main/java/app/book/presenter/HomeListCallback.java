/*
 * Handles the response to the recommended-books request that HomePresenter.loadBooks sends,
 * writing into the presenter's bookList and books fields and driving its view. On success it saves
 * each book's read position, stores the list locally and sets the first-recommend flag. It then
 * shows the sorted local list rather than the server's order.
 */
package app.book.presenter;

import androidx.annotation.NonNull;

import app.prefs.AccountManager;
import app.rx.subscriber.ChapterObserver;
import app.utils.AppUtils;

import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.bean.ZList;

import java.util.List;

public class HomeListCallback extends ChapterObserver{

    public final HomePresenter presenter;
    public HomeListCallback(HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(@NonNull Throwable e) {

        // With no earlier response this shows showEmpty; otherwise the data from the previous
        // ZList is shown again.
        if (presenter.bookList == null) {
            presenter.view.showEmpty();

        }else {
            presenter.books = presenter.bookList.data;
            presenter.view.showBooks(presenter.books);
        }

    }

    @Override
    public void onNext(@NonNull Object o) {
        ZList list = (ZList) o;
        presenter.bookList = list;
        List<ZBook> books = presenter.bookList.data;
        if (books != null) {
            presenter.books = books;
            for (int i = 0; i < presenter.books.size(); i++) {
                ZBook book = presenter.books.get(i);
                // A cpRead above 1 marks the book as started. For example, cpRead 5 sets currChar
                // to 5 and hasLookBefore to true, while 0 or 1 leaves both as they were.
                if (book.cpRead > 1) {
                    book.currChar = book.cpRead;
                    book.hasLookBefore = true;
                }
                AppUtils.saveChapterIndex(book._id,book.cpRead);
            }
            AppUtils.saveBooks(presenter.books);

            AccountManager.setFirstRecommend(true);
            presenter.books = AppUtils.getSortedBooks();
            presenter.view.showBooks(presenter.books);

        }
    }



}
