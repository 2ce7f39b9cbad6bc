/*
 * Loads a ranking for a gender and ranking id, showing a cached copy quickly and then the network
 * result. The cache read runs on a background thread and posts its result to the main handler,
 * while the network request runs in parallel. The rankingData field decides which of the two
 * reaches the view, and it also serves as the fallback when the request fails.
 */
package app.book.presenter;

import androidx.annotation.NonNull;

import presenter.ViewPresenter;
import view.RankingPresenterBase;
import view.RankingView;
import app.cache.CacheStore;
import app.network.BookApi;
import app.network.BookApiBuilder;
import app.rx.subscriber.ChapterObserver;
import app.util.AsyncRunner;
import app.util.LocaleConfig;

import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.ZCubeRoot;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RankingPresenter extends ViewPresenter<RankingView> implements RankingPresenterBase {

    /**
     * Null until a cached or fetched ranking is shown. It is reset on each load so that data from
     * an earlier ranking does not block the cache.
     */
    public ZCubeRoot rankingData;

    public void loadRanking(int gender, final String rankingId) {
        rankingData = null;
        AsyncRunner.execute(() -> {
            // The cache key joins the prefix, the ranking id and the gender; for example, id
            // "week" and gender 1 give "SAVERANKINGweek1".
            ZCubeRoot cached = (ZCubeRoot) CacheStore.getInstance(App.context).get("SAVERANKING" + rankingId + gender);
            // After 100 ms, the cached ranking is shown only if its books list exists and no
            // network result has come yet. The list may still be empty.
            AsyncRunner.mainHandler.postDelayed(() -> {
                if (rankingData == null && cached != null && cached.books != null) {
                    rankingData = cached;
                    view.showCube(rankingData);
                }
            }, 100);
        });

        new BookApiBuilder()
                .createRetrofit("https://api.reader.example")
                .create(BookApi.class)
                .getHotList(rankingId, gender, LocaleConfig.language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChapterObserver(){

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On error, the view falls back to the cached ranking when it has been
                        // shown.
                        if (rankingData == null) {
                            view.showError();
                        } else {
                            view.showCube(rankingData);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        ZCubeRoot rankingRoot = (ZCubeRoot) o;
                        // rankingData is set even for an empty list, so a cache post that is still
                        // pending will not be shown over this result.
                        rankingData = rankingRoot;
                        if (rankingData.books == null || rankingData.books.isEmpty()) {
                            view.showEmpty();
                        } else {
                            // Only non-empty results are cached, and the write runs on a
                            // background thread.
                            AsyncRunner.execute(() -> CacheStore.getInstance(App.context).put("SAVERANKING" + rankingId + gender, rankingRoot));
                            view.showCube(rankingData);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
    }
}
