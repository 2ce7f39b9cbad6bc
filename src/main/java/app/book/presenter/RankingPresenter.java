package app.book.presenter;

import androidx.annotation.NonNull;

import presenter.BasePresenter2;
import view.RankingView;
import view.TagBooksView;
import app.cache.CacheStore;
import app.network.BookApi;
import app.network.BookApiBuilder;
import app.rx.subscriber.ChapterObserver;
import app.util.AsyncRunner;
import app.util.LocaleConfig;

import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.ZCubeRoot;

/**
 * Shows the cached ranking first, then replaces it with the network result.
 */
public class RankingPresenter extends BasePresenter2<TagBooksView> implements RankingView {

    public ZCubeRoot rankingData;

    public void loadRanking(int gender, final String rankingId) {
        AsyncRunner.execute(() -> {
            // The key appends rankingId, then gender. For example, id "r1" and gender 2 give
            // "SAVERANKINGr12".
            rankingData = (ZCubeRoot) CacheStore.getInstance(App.context).get("SAVERANKING" + rankingId + gender);
            // After 100 ms, the cached ranking is shown only if its books list exists. The list
            // may still be empty.
            AsyncRunner.mainHandler.postDelayed((Runnable) () -> {
                if (rankingData != null && rankingData.books != null) {
                    view.showRanking(rankingData);
                }
            }, 100);
        });

        new BookApiBuilder()
                .baseUrl("https://api.reader.example")
                .create(BookApi.class)
                .getHotList(rankingId, gender, LocaleConfig.language)
                .subscribeOn(d.a.c0.a_2.b())
                .observeOn(d.a.w.a.a_2.a())
                .subscribe(new ChapterObserver(){

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On error, the view falls back to whatever rankingData holds, whether
                        // from the cache or an earlier result.
                        if (rankingData == null) {
                            view.showEmpty();
                        } else {
                            view.showRanking(rankingData);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        ZCubeRoot rankingRoot = (ZCubeRoot) o;
                        rankingData = rankingRoot;
                        // An empty result is shown as "no ranking" and is not cached, so the
                        // stored ranking stays for the next load.
                        if (rankingData.books == null || rankingData.books.isEmpty()) {
                            view.showNoRanking();
                        } else {
                            AsyncRunner.execute(() -> CacheStore.getInstance(App.context).put("SAVERANKING" + rankingId + gender, rankingData));
                            view.showRanking(rankingData);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
    }
}
