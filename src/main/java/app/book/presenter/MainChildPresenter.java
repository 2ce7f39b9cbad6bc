/*
 * Loads the combined list for an id. A cached copy from CacheStore is shown first, then each
 * network result is shown and written back to the cache under the same key. On failure the view
 * gets whatever mainList already holds, or showMainError if it holds nothing.
 */
package app.book.presenter;

import androidx.annotation.NonNull;

import app.cache.CacheStore;
import app.network.BookApi;
import app.network.BookApiBuilder;
import app.rx.subscriber.ChapterObserver;
import app.util.LocaleConfig;

import app.view.TextBuilder;

import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.MainList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import presenter.ViewPresenter;
import view.MainChildContract;
import view.MainChildView;

public class MainChildPresenter extends ViewPresenter<MainChildView>
        implements MainChildContract {

    public MainList mainList;

    public MainChildPresenter(){
    }

    public void loadMain(final int id){

        // The key is the prefix plus the id, so id 7 reads "SAVEMAIN7". The put in onNext builds
        // the same string with TextBuilder.
        mainList = (MainList) CacheStore.getInstance(App.context).get("SAVEMAIN" + id);

        if (mainList!=null){
            view.showMain(mainList);
        }

        new BookApiBuilder()
                .createRetrofit("https://api.reader.example")
                .create(BookApi.class)
                .getCombinedList(id, LocaleConfig.language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChapterObserver() {
                    @Override
                    public void onError(@NonNull Throwable e) {

                        // mainList holds either the cache read or an earlier onNext value, so an
                        // error still shows that data when there is any.
                        if (mainList==null){
                            view.showMainError();
                        }else{
                            view.showMain(mainList);
                        }

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        // Each value is shown and cached as it arrives, rather than waiting for
                        // completion.
                        mainList = (MainList) o;
                        view.showMain(mainList);
                        CacheStore.getInstance(App.context).put(TextBuilder.create("SAVEMAIN").append(id).toString(), mainList);

                    }
                });
    }

    @Override
    public void onDestroy() {

    }
}
