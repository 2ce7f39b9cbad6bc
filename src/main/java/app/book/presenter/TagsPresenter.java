/*
 * Loads the tag list for one gender value and hands it to the view, first from the cache and then
 * from the network. The cache and the tags field act as the fallback when the request fails, and
 * each successful response refreshes both.
 */
package app.book.presenter;

import androidx.annotation.NonNull;

import presenter.ViewPresenter;
import view.TagsPresenterBase;
import view.TagsView;
import app.cache.CacheStore;
import app.network.BookApi;
import app.network.BookApiBuilder;
import app.rx.subscriber.ChapterObserver;
import app.util.LocaleConfig;

import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.TagsList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TagsPresenter extends ViewPresenter<TagsView> implements TagsPresenterBase {
    /**
     * Last list shown; the error handler reads it to choose between the error view and repeating
     * the earlier list.
     */
    public TagsList tags;

    @Override
    public void onDestroy() {

    }

    public void loadTags(final int gender) {
        // The cache key joins a fixed prefix with the gender, so gender 1 reads and writes
        // "SAVETAGLIST1"; on a cache hit the view may receive showTags twice.
        tags = (TagsList) CacheStore.getInstance(App.context).get("SAVETAGLIST"+gender);
        if(tags != null) view.showTags(tags);
        BookApiBuilder builder = new BookApiBuilder();
        BookApi bookApi = builder.createRetrofit("https://api.reader.example").create(BookApi.class);
        bookApi
                .getTagsList(gender, LocaleConfig.language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChapterObserver() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        if(tags == null){
                            view.showTagsError();
                        }else{
                            view.showTags(tags);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Object t) {
                        tags = (TagsList) t;
                        view.showTags(tags);
                        CacheStore.getInstance(App.context).put("SAVETAGLIST" + gender,tags);
                    }
                });
    }
}
