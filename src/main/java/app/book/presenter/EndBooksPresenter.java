/*
 * Loads the book list for an id in two passes. Any cached copy in CacheStore is shown at once,
 * then a network request replaces it. Results arrive on the main thread and the latest value sits
 * in the public endBooks field, which onError and onComplete both read to decide what to show.
 * onComplete writes that value back under the same cache key. The Disposable kept from onSubscribe
 * lets onDestroy cancel a request still running.
 */
package app.book.presenter;

import androidx.annotation.NonNull;

import app.cache.CacheStore;
import app.network.BookApi;
import app.network.BookApiBuilder;

import app.view.TextBuilder;

import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.EndBooks;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import presenter.ViewPresenter;
import view.DetailPresenterBase;
import view.EndBooksView;

public class EndBooksPresenter extends ViewPresenter<EndBooksView> implements DetailPresenterBase {

    public EndBooks endBooks;
    public Disposable disposable;


    public void loadEndBooks(final int id){

        // The key is the prefix plus the id, so id 42 reads "SAVEDONEBOOK42". The put in
        // onComplete builds the same string with TextBuilder, so the two must stay in step. A
        // cache miss leaves endBooks null.
        endBooks = (EndBooks) CacheStore.getInstance(App.context).get("SAVEDONEBOOK" + id);

        if (endBooks!=null&&view!=null){
            view.showEndBooks(endBooks);
        }

        new BookApiBuilder()
                .createRetrofit("https://api.reader.example")
                .create(BookApi.class)
                .getEndBooks(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EndBooks>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(EndBooks result) {
                        // Only stores the value; showing it waits for onComplete.
                        endBooks = result;
                    }

                    @Override
                    public void onError(Throwable e) {

                        // endBooks may still hold the cached copy from loadEndBooks, so showError
                        // is reached only when neither the cache nor the network gave data.
                        if (endBooks==null&&view!=null){
                            view.showError();
                        }else if (view!=null){
                            view.showEndBooks(endBooks);
                        }

                    }

                    @Override
                    public void onComplete() {
                        if (endBooks!=null&&view!=null){
                            view.showEndBooks(endBooks);
                        }
                        CacheStore.getInstance(App.context).put(TextBuilder.create("SAVEDONEBOOK").append(id).toString(), endBooks);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Null until onSubscribe has run, so onDestroy before the request starts does nothing.
        if (disposable != null) disposable.dispose();
    }
}
