/*
 * Runs three searches for the search screen: related suggestions for a typed keyword, full results
 * for a keyword, and a hot-search wall per gender. Suggestions and results go straight to the view
 * together with the keyword that produced them, and each failure gets its own error call. The hot
 * wall is shown from CacheStore first, then fetched from the network, and cached and shown again
 * when the stream completes.
 */
package app.book.presenter;

import presenter.ViewPresenter;
import view.SearchResultView;
import view.SearchPresenterBase;
import app.cache.CacheStore;

import app.network.BookApi;
import app.network.BookApiBuilder;
import app.util.LocaleConfig;

import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.HotWall;
import com.cydetro.bookreader.bean.PullList;
import com.cydetro.bookreader.bean.SearchList;

import app.view.TextBuilder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SearchPresenter extends ViewPresenter<SearchResultView> implements SearchPresenterBase {
    /**
     * Latest hot wall, from cache or network. It is shared between the cache read and the request
     * callbacks.
     */
    public HotWall hotWall;

    public void loadPullList(final String keywords) {
        new BookApiBuilder()
                .createRetrofit("https://api.reader.example")
                .create(BookApi.class)
                .getRelatedQuery(keywords, LocaleConfig.language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(Object o) {
                        PullList pullList = (PullList) o;
                        // The keyword is passed back so the view knows which query produced the
                        // list. Nothing here discards a reply to an earlier keyword.
                        view.showPullList(pullList, keywords);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A suggestion failure reuses the hot-search error view.
                        view.showHotError();
                    }

                    @Override public void onComplete() {}
                });
    }

    public void loadSearchResult(final String keywords) {
        new BookApiBuilder()
                .createRetrofit("https://api.reader.example")
                .create(BookApi.class)
                .getSearchQuery(keywords, LocaleConfig.language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(Object o) {
                        SearchList searchList = (SearchList) o;
                        view.showSearchList(searchList, keywords);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showSearchError();
                    }

                    @Override public void onComplete() {}
                });
    }

    public void loadHotWall(final int gender) {
        // The cache key holds the gender the request uses (true for male, 0).
        hotWall = (HotWall) CacheStore.getInstance(App.context)
                .get(TextBuilder.create("SAVESEARCHTAGS").append(gender == 0).toString());

        // The cached wall is shown at once only when it has data. The request is sent either way.
        if (hotWall != null && hotWall.data != null) {
            view.showHotWall(hotWall);
        }

        new BookApiBuilder()
                .createRetrofit("https://api.reader.example")
                .create(BookApi.class)
                .getHotSearch(gender)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(Object o) {
                        // onNext only keeps the response, and showing and caching wait for
                        // onComplete. If the stream fails after onNext, onError shows the new wall
                        // instead.
                        hotWall = (HotWall) o;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, the wall held from cache or network is shown. The error view
                        // appears only when no wall with data exists.
                        if (hotWall == null || hotWall.data == null) {
                            view.showHotError();
                        } else {
                            view.showHotWall(hotWall);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // A wall without data is neither cached nor shown, so the cached copy
                        // stays stored and on screen.
                        if (hotWall.data == null) return;
                        CacheStore.getInstance(App.context)
                                .put(TextBuilder.create("SAVESEARCHTAGS").append(gender == 0).toString(), hotWall);
                        view.showHotWall(hotWall);
                    }
                });
    }

    @Override
    public void onDestroy() {
    }
}
