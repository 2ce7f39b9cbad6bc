/*
 * Loads books for one tag page by page, showing a cached first page before the network result. The
 * loading flag and lastLimit act as a paging guard: only one request runs at a time, pages move
 * only forward, and a rejected call just hides the loading view. The first page is cached on each
 * non-refresh load, even when it is empty.
 */
package app.book.presenter;

import androidx.annotation.NonNull;

import presenter.ViewPresenter;
import view.TagBookPresenterBase;
import view.TagBookView;
import app.cache.CacheStore;
import app.network.BookApi;
import app.network.BookApiBuilder;
import app.rx.subscriber.ChapterObserver;
import app.util.LocaleConfig;
import app.util.TextUtil;

import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.TagBookList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;


public class TagBookPresenter extends ViewPresenter<TagBookView> implements TagBookPresenterBase {

    /**
     * The cached first page or the latest response. When a request fails, only null counts as
     * nothing on screen.
     */
    public TagBookList tagBooks;
    public boolean loading;
    /**
     * Last start accepted by the guard. It is restored when a request fails.
     */
    public int lastLimit;

    public void loadTagBooks(int gender,
                             String tag,
                             String tagType,
                             int start,
                             int limit,
                             final boolean isRefresh) {
        // Only the request uses the converted tag. The cache key below keeps the tag as passed, so
        // inputs that convert to the same text still get separate cache entries.
        String simplifiedTag = TextUtil.toSimplified(tag);
        // Paging guard: start 0 always passes, and any other start must exceed the last accepted
        // one. Otherwise the view is told there is no more. A failed request gives the earlier
        // one back, so the same page can be asked for again.
        if (!loading && (start > lastLimit || start == 0)) {
            int previousLimit = lastLimit;
            lastLimit = start;
            loading = true;

            // For example, gender 1, tag "x" and type "y" give the key "SAVETAGBOOK1xy".
            String cacheKey = "SAVETAGBOOK" + gender + tag + tagType;
            tagBooks = (TagBookList) CacheStore.getInstance(App.context).get(cacheKey);
            // A cached first page is shown only on a non-refresh load of page 0, and only when it
            // has books.
            if (!isRefresh && start == 0 && tagBooks != null) {
                if (tagBooks.books != null && !tagBooks.books.isEmpty()) {
                    view.showTagBooks(tagBooks, true);
                }
            }

            new BookApiBuilder()
                    .createRetrofit("https://api.reader.example")
                    .create(BookApi.class)
                    .getTagBookListByTags(gender, tagType, simplifiedTag, start, limit, LocaleConfig.language)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ChapterObserver() {
                        @Override public void onSubscribe(@NonNull Disposable d) {}

                        @Override
                        public void onNext(@NonNull Object o) {
                            TagBookList bookList = (TagBookList) o;
                            // loading is cleared before the view calls.
                            loading = false;
                            tagBooks = bookList;
                            // A refresh shows the result as it is and is never cached.
                            if (isRefresh) {
                                view.showTagBooks(bookList, start == 0);
                            } else {
                                if (tagBooks.books != null && !tagBooks.books.isEmpty()) {
                                    view.showTagBooks(tagBooks, start == 0);
                                } else {
                                    view.showEmpty();
                                }
                                // Only a first page is cached, empty results included, so later
                                // pages never replace it.
                                if (start == 0) {
                                    CacheStore.getInstance(App.context).put(cacheKey, bookList);
                                }
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            loading = false;
                            lastLimit = previousLimit;
                            // Any held list, even one with no books, stops the error view from
                            // appearing.
                            if (tagBooks == null) {
                                view.showTagError();
                            }
                        }
                    });
        } else {
            // A rejected call sends no request and only hides the loading view.
            view.hideLoading();
        }
    }

    @Override
    public void onDestroy() {
    }
}
