package app.book.presenter;

import presenter.BasePresenter2;
import app.book.view.SearchResultView;
import view.SearchView;
import app.cache.CacheStore;

import app.prefs.AccountManager;
import app.network.BookApi;
import app.network.BookApiBuilder;
import app.util.LocaleConfig;

import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.HotWall;
import com.cydetro.bookreader.bean.PullList;
import com.cydetro.bookreader.bean.SearchList;

import d.a.w.a.a_2;
import d.a.x.b_2;

import text.TextBuilder;

/**
 * Runs three independent queries. Only the hot wall is read from and written to the cache.
 */
public class SearchPresenter extends BasePresenter2<SearchResultView> implements SearchView {
    public HotWall target;

    /**
     * The keywords are passed back with each result so the view receives the query the result
     * belongs to.
     */
    public void loadPullList(final String keywords) {
        new BookApiBuilder()
                .baseUrl("https://api.reader.example")
                .create(BookApi.class)
                .getRelatedQuery(keywords, LocaleConfig.language)
                .subscribeOn(d.a.c0.a_2.b())
                .observeOn(a_2.a())
                .subscribe(new d.a.p() {
                    @Override public void onSubscribe(b_2 d) {}

                    @Override
                    public void onNext(Object o) {
                        PullList pullList = (PullList) o;
                        view.showPullList(pullList, keywords);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showPullError();
                    }

                    @Override public void onComplete() {}
                });
    }

    public void loadSearchResult(final String keywords) {
        new BookApiBuilder()
                .baseUrl("https://api.reader.example")
                .create(BookApi.class)
                .getSearchQuery(keywords, LocaleConfig.language)
                .subscribeOn(d.a.c0.a_2.b())
                .observeOn(a_2.a())
                .subscribe(new d.a.p() {
                    @Override public void onSubscribe(b_2 d) {}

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
        // The cache key comes from AccountManager.isUserGman(), not from the gender argument the
        // request uses.
        target = (HotWall) CacheStore.getInstance(App.context)
                .get(TextBuilder.of("SAVESEARCHTAGS").append(AccountManager.isUserGman()).toString());

        // A cached hot wall is shown immediately, but only if it has data.
        if (target != null && target.data != null) {
            view.showHotWall(target);
        }

        new BookApiBuilder()
                .baseUrl("https://api.reader.example")
                .create(BookApi.class)
                .getHotSearch(gender)
                .subscribeOn(d.a.c0.a_2.b())
                .observeOn(a_2.a())
                .subscribe(new d.a.p() {
                    @Override public void onSubscribe(b_2 d) {}

                    @Override
                    public void onNext(Object o) {
                        HotWall hotWall = (HotWall) o;
                        // onNext only stores the result. Showing and caching wait for onComplete.
                        target = hotWall;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error, a usable cached hot wall stays on screen. Otherwise the pull
                        // error is shown.
                        if (target == null || target.data == null) {
                            view.showPullError();
                        } else {
                            view.showHotWall(target);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // A result without data is neither cached nor shown, so anything already
                        // displayed stays.
                        if (target.data == null) return;
                        CacheStore.getInstance(App.context)
                                .put(TextBuilder.of("SAVESEARCHTAGS").append(AccountManager.isUserGman()).toString(), target);
                        view.showHotWall(target);
                    }
                });
    }

    @Override
    public void onDestroy() {
    }
}
