/*
 * Loads the category list, and the books of one category page by page, each shown from CacheStore
 * first and then from the network. loadSortList caches every list it receives under one key.
 * loadTagBooks uses the loading flag and lastLimit as a paging guard, so only one request runs at
 * a time and pages only move forward. Only a non-empty first page from a non-refresh load is
 * cached.
 */
package app.book.presenter;

import androidx.annotation.NonNull;

import presenter.ViewPresenter;
import view.SortBooksPresenter;
import view.SortView;
import app.cache.CacheStore;
import app.network.BookApi;
import app.network.BookApiBuilder;
import app.rx.subscriber.ChapterObserver;
import app.util.LocaleConfig;
import app.util.TextUtil;

import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.SortList;
import com.cydetro.bookreader.bean.TagBookList;

import app.view.TextBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SortPresenter extends ViewPresenter<SortView> implements SortBooksPresenter {

    /**
     * Category list from cache or network, kept as the fallback when a request fails.
     */
    public SortList sortList;
    /**
     * Holds the cached list for the current key until a response replaces it. The error handler
     * reads it to decide whether anything is on screen.
     */
    public TagBookList tagBooks;
    /**
     * True while a book page request is running. It is cleared on error or at the end of onNext.
     */
    public boolean loading;
    public int lastLimit;

    public void loadSortList() {
        sortList = (SortList) CacheStore.getInstance(App.context).get("SAVESORT");
        if (sortList != null) {
            view.showSortList(sortList);
        }

        new BookApiBuilder()
                .createRetrofit("https://api.reader.example")
                .create(BookApi.class)
                .getSortList(LocaleConfig.language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChapterObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {}

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (sortList == null) {
                            view.showError();
                        } else {
                            view.showSortList(sortList);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        SortList list = (SortList) o;
                        sortList = list;
                        view.showSortList(sortList);
                        // The list is shown first and then cached with no check on its contents.
                        CacheStore.getInstance(App.context).put("SAVESORT", sortList);
                    }
                });
    }

    public void loadTagBooks(int gender,
                             String bookType,
                             String major,
                             String minor,
                             int start,
                             int limit,
                             boolean isRefresh) {

        // The call is rejected while a request is running, or when start does not move past the
        // last accepted start. Start 0 passes whenever no request is running. For example, after
        // start 20 is accepted, start 20 is rejected and start 40 passes.
        if (loading || (start <= lastLimit && start != 0)) {
            view.hideLoading();
            return;
        }

        loading = true;
        // lastLimit records the last accepted start, not the limit. A failed request gives the
        // earlier one back, so the same page can be asked for again.
        int previousLimit = lastLimit;
        lastLimit = start;

        // The converted values feed both the cache key and the request, so inputs that convert to
        // the same text share one cache entry.
        bookType = TextUtil.toSimplified(bookType);
        major = TextUtil.toSimplified(major);
        minor = TextUtil.toSimplified(minor);
        String cacheKey = TextBuilder.join(
                new StringBuilder()
                        .append("SAVESORTBOOK_")
                        .append(gender)
                        .append("_")
                        .append(bookType)
                        .append("_"),
                major,
                "_",
                minor);

        // The cache is read for every accepted call, so for a later page tagBooks holds the cached
        // first page until the response arrives.
        tagBooks = (TagBookList) CacheStore.getInstance(App.context).get(cacheKey);

        // The cached first page is shown only on a non-refresh load of page 0, and only when it
        // has books.
        if (!isRefresh && start == 0 && tagBooks != null && tagBooks.books != null && !tagBooks.books.isEmpty()) {
            view.showTagBooks(tagBooks, true);
        }

        new BookApiBuilder()
                .createRetrofit("https://api.reader.example")
                .create(BookApi.class)
                .getTagBookListByCategory(gender, bookType, major, minor, start, limit, LocaleConfig.language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChapterObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {}

                    @Override
                    public void onError(@NonNull Throwable e) {
                        loading = false;
                        lastLimit = previousLimit;
                        // The error view appears only when no list with books is held, from cache
                        // or network. Otherwise the list already on screen stays.
                        if (tagBooks == null || isEmptyList(tagBooks)) {
                            view.showTagError();
                        }
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        TagBookList newList = (TagBookList) o;
                        tagBooks = newList;
                        // A refresh shows whatever came back, even an empty list, and is never
                        // cached. The second argument tells the view whether this is the first
                        // page.
                        if (isRefresh) {
                            view.showTagBooks(tagBooks, start == 0);
                        } else {
                            if (isEmptyList(tagBooks)) {
                                view.showEmpty();
                            } else {
                                view.showTagBooks(tagBooks, start == 0);
                            }
                            if (!isRefresh && start == 0 && !isEmptyList(tagBooks)) {
                                // Only a non-empty first page is cached, so later pages and empty
                                // results never replace it.
                                CacheStore.getInstance(App.context).put(cacheKey, tagBooks);
                            }
                        }
                        // loading is cleared only after the view calls.
                        loading = false;
                    }
                });
    }

    /**
     * A null or empty books list counts as empty. The list object itself must be non-null.
     */
    public final boolean isEmptyList(@NonNull TagBookList list) {
        return list.books == null || list.books.isEmpty();
    }

    @Override
    public void onDestroy() {
    }
}
