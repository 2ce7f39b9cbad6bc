/*
 * Serves a book detail screen: it loads book information and discussion data from the network and
 * uploads a list of books with their chapter info. Each request builds a fresh Retrofit client,
 * runs on the io scheduler and delivers to the main thread, so the view calls happen there. The
 * fields bookInfo and discussRoot keep the latest response and are reused when a later request
 * fails.
 */
package app.book.presenter;

import androidx.annotation.NonNull;

import presenter.ViewPresenter;
import view.XQContract;
import view.XQView;
import app.network.BookApi;
import app.network.BookApiBuilder;
import app.rx.subscriber.ChapterObserver;
import app.utils.AppUtils;
import app.util.LocaleConfig;

import com.cydetro.bookreader.bean.BookInfos;
import com.cydetro.bookreader.bean.DiscussRoot;
import com.cydetro.bookreader.bean.UploadCloud;
import com.cydetro.bookreader.bean.ZBook;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class XQPresenter extends ViewPresenter<XQView> implements XQContract {
    /**
     * Latest book info; when a later load fails it is shown again instead of the error view, if
     * present.
     */
    public BookInfos bookInfo;
    /**
     * Latest discussion response, kept for the same fallback in loadDiscuss.
     */
    public DiscussRoot discussRoot;

    @Override
    public void onDestroy() {

    }

    /**
     * Builds one UploadCloud per book and sends them all in a single call; a null or empty list
     * still sends an empty list. Example: two books with isOpen true give two entries, each with
     * type 1.
     */
    public void uploadBooks(List<ZBook> books,boolean isOpen){
        final List<UploadCloud> rs = new ArrayList<>();
        if(books != null && !books.isEmpty()){
            for(ZBook book : books){
                UploadCloud cloud = new UploadCloud();
                cloud.zs_id = book._id;
                // The chapter value comes from the stored chapter info for that book id.
                cloud.chapter = AppUtils.getChapterInfo(cloud.zs_id).mValue;
                cloud.type = isOpen ? 1 : 0;
                rs.add(cloud);
            }
        }
        BookApiBuilder builder = new BookApiBuilder();
        // The response and any error are ignored; nothing from this call reaches the view.
        builder.uploadCloud(rs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChapterObserver() {
                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onNext(@NonNull Object t) {
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                });
    }

    public void loadDiscuss(String bookId) {
        BookApiBuilder builder = new BookApiBuilder();
        BookApi api = builder.createRetrofit("https://api.reader.example").create(BookApi.class);
        api.getDiscuss(bookId, LocaleConfig.language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChapterObserver() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        if(discussRoot == null){
                            view.showDiscussError();
                        }else{
                            view.showDiscuss(discussRoot);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Object t) {
                        // The response is stored before its data is checked, so one with null data
                        // replaces the earlier response and the view gets the error call.
                        discussRoot = (DiscussRoot) t;
                        if(discussRoot.data != null){
                            view.showDiscuss(discussRoot);
                        }else{
                            view.showDiscussError();
                        }
                    }
                });
    }

    /**
     * Same fallback pattern as loadDiscuss, but it checks the cast response itself rather than an
     * inner data field.
     */
    public void loadBookInfo(String bookId) {
        BookApiBuilder builder = new BookApiBuilder();
        BookApi bookApi = builder.createRetrofit("https://api.reader.example").create(BookApi.class);
        bookApi.getBookInfos(bookId, LocaleConfig.language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChapterObserver() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        if(bookInfo == null){
                            view.showError();
                        }else{
                            view.showBookInfos(bookInfo);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Object t) {
                        bookInfo = (BookInfos) t;
                        if(bookInfo != null){
                            view.showBookInfos(bookInfo);
                        }else{
                            view.showError();
                        }
                    }
                });
    }
}
