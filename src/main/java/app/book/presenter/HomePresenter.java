/*
 * Drives the home bookshelf. loadBooks takes one of three paths: restoring another device's shelf
 * from a clipboard id, fetching a first recommended list, or showing the local sorted books and
 * asking the server for update info on them. Responses go to HomeListCallback, UpdateCallback or
 * inline observers. Each of these writes the public books and bookList fields and calls showBooks
 * or showEmpty on the view. uploadBooks sends each book's chapter position to the cloud and
 * ignores the reply.
 */
package app.book.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.network.BookApi;
import app.network.BookApiBuilder;
import app.pref.PrefManager;
import app.prefs.AccountManager;
import app.rx.subscriber.ChapterObserver;
import app.util.LocaleConfig;
import app.utils.AppUtils;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.bean.UploadCloud;
import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.bean.ZList;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import presenter.ViewPresenter;
import view.HomePresenterBase;
import view.BookListView;

public class HomePresenter extends ViewPresenter<BookListView> implements HomePresenterBase {

    /**
     * The list last handed to the view; callbacks in this package replace it.
     */
    public List<ZBook> books;
    /**
     * The raw server response, kept so that a later failed request can fall back to its data.
     */
    public ZList bookList;


    public HomePresenter() {
    }

    public void restoreBooks() {
        String deviceId = AppUtils.getClipboardText();
        // If the clipboard text contains this device's id, deviceId is blanked and nothing is
        // restored. Text with the prefix is used as is, and any other text is replaced by
        // AccountManager.getOtherDeviceId. For example, clipboard text "dev_copy_qz_ABC" from
        // another device becomes "ABC" after the replace.
        if (!deviceId.contains(AppUtils.getDeviceId())) {
            if (!deviceId.startsWith("dev_copy_qz_")) {
                deviceId = AccountManager.getOtherDeviceId();
            }
        }else {
            deviceId = "";
        }
        // An empty id ends here, with no request and no view call.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        deviceId = deviceId.replace("dev_copy_qz_", "");
        // gender is 0 when isUserGman is true and 1 otherwise, the same mapping loadBooks uses.
        int gender = AccountManager.isUserGman() ? 0 : 1;
        new BookApiBuilder()
                .createRetrofit("https://api.reader.example")
                .create(BookApi.class)
                .getZList(gender, deviceId, LocaleConfig.language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ZList>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(ZList zlist) {
                        bookList = zlist;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The toast shows on any failure; showEmpty follows only when no response
                        // arrived at all.
                        AppUtils.showToastRes(R.string.huifufail);
                        if (bookList == null) {
                            view.showEmpty();
                        }

                    }

                    @Override
                    public void onComplete() {
                        PrefManager prefManager = PrefManager.getInstance();
                        // HASHUIFU is written before the null check, so it is set on completion
                        // even when the response carried no books.
                        prefManager.editor.putBoolean("HASHUIFU", true);
                        prefManager.editor.commit();
                        if (bookList==null||bookList.data==null){
                            return;
                        }
                        books = bookList.data;
                        for (int i = 0; i < books.size(); i++) {
                            ZBook book = books.get(i);
                            // Same started-book rule as HomeListCallback: a cpRead above 1 copies
                            // into currChar and sets hasLookBefore.
                            if (book.cpRead > 1) {
                                book.currChar = book.cpRead;
                                book.hasLookBefore = true;
                            }
                            AppUtils.saveChapterIndex(book._id,book.cpRead);
                        }
                        AppUtils.saveBooks(books);

                        PrefManager recommendPrefs = PrefManager.getInstance();
                        // Writes the FIRSTRECOMMEND key that loadBooks checks, so a restore also
                        // counts as having had the first recommendation.
                        recommendPrefs.editor.putBoolean("FIRSTRECOMMEND", true);
                        recommendPrefs.editor.commit();
                        books = AppUtils.getSortedBooks();
                        view.showBooks(books);
                    }
                });
    }

    /**
     * Shows the locally stored books without any network request.
     */
    public void showCachedBooks() {
        books = AppUtils.getSortedBooks();
        view.showBooks(books);
    }

    public void loadBooks() {

        // The restore path runs only when checkClipboardCopy is true and FIRSTBEGINAPP is unset or
        // true, since it defaults to true.
        if (AppUtils.checkClipboardCopy() && PrefManager.getInstance().prefs.getBoolean("FIRSTBEGINAPP", true)) {
            restoreBooks();
            return;
        }

        // Until FIRSTRECOMMEND is true, the recommended list is fetched and handled by
        // HomeListCallback, and the local list is not read at all.
        if (!PrefManager.getInstance().prefs.getBoolean("FIRSTRECOMMEND", false)) {
            int gender = AccountManager.isUserGman() ? 0 : 1;
            new BookApiBuilder()
                    .createRetrofit("https://api.reader.example")
                    .create(BookApi.class)
                    .getZList(gender, AppUtils.getDeviceId(), LocaleConfig.language)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HomeListCallback(this));
            return;
        }


        List<ZBook> list = AppUtils.getSortedBooks();
        books = list;
        // The local list is shown before the update request, so the shelf appears without waiting
        // for the network.
        if (books!=null&&!books.isEmpty()){
            view.showBooks(list);
        }
        if (list != null && !list.isEmpty()) {

            StringBuilder builder = new StringBuilder();
            // Joins the ids with commas and no trailing comma, so ids a, b and c give "a,b,c". The
            // loop also clears isChecked on each book.
            for (int i = 0; i < list.size(); i++) {
                ZBook book = list.get(i);
                book.isChecked = false;
                if (i == list.size() - 1) {
                    builder.append(book._id);
                } else {
                    builder.append(book._id).append(",");
                }
            }

            String bookids = builder.toString();

            new BookApiBuilder()
                    .createRetrofit("https://api.reader.example")
                    .create(BookApi.class)
                    .getUpdateInfo("updated", bookids, LocaleConfig.language)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new UpdateCallback(this,list));

        } else {
            // A null or empty local list shows an empty list and sends no update request.
            view.showBooks(new ArrayList<ZBook>());
        }
    }

    public void uploadBooks(List<ZBook> books,boolean isAbort) {
        List<UploadCloud> uploadClouds = new ArrayList<>();

        if (books!=null&&!books.isEmpty()){
            for (ZBook zBook : books) {
                UploadCloud uc = new UploadCloud();
                uc.zs_id = zBook._id;
                // Each entry's chapter comes from AppUtils.getChapterInfo for that book's _id.
                uc.chapter = AppUtils.getChapterInfo(uc.zs_id).mValue;
                // type is 1 when isAbort is true and 0 otherwise.
                uc.type = isAbort?1:0;
                uploadClouds.add(uc);
            }
        }

        // The request is sent even when books is null or empty, in which case it carries an empty
        // list.
        new BookApiBuilder()
                .uploadCloud(uploadClouds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChapterObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                });
    }

    @Override
    public void onDestroy() {

    }

}
