/*
 * Provides shortcut calls for the book host. Each call builds a Retrofit through ApiClient,
 * creates a BookApi from it, and returns that endpoint's Observable before it has been subscribed.
 */
package app.network;

import app.network.gson.GsonHolder;
import app.utils.AppUtils;
import app.util.LocaleConfig;

import android.os.Build;

import com.cydetro.bookreader.bean.FeedbackPost;
import com.cydetro.bookreader.bean.FeedbackPostResult;
import com.cydetro.bookreader.bean.UploadCloud;
import com.cydetro.bookreader.bean.UploadCloudData;
import com.cydetro.bookreader.bean.UploadResPonse;
import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.widget.page.data.ChaptersRoot;

import io.reactivex.Observable;

import java.util.List;

public class BookApiBuilder extends ApiClient {
    public Observable<FeedbackPostResult> postFeedback(FeedbackPost post) {
        return createRetrofit("https://api.reader.example").create(BookApi.class).postFeedbackRefer(post);
    }

    public Observable<ChaptersRoot> loadChapters(ZBook book) {
        // The https flag is "1" on API 21 (LOLLIPOP) and newer and "0" below that. For example, a
        // device on API 19 sends "0".
        return createRetrofit("https://api.reader.example").create(BookApi.class).getChaptersList(book._id, "cps",
                "com.example.reader",
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? "1" : "0", LocaleConfig.language);
    }

    public Observable<UploadResPonse> uploadCloud(List<UploadCloud> list) {
        UploadCloudData data = new UploadCloudData();
        data.deviceId = AppUtils.getDeviceId();
        // The list becomes a JSON string stored in the data field, so the request body holds JSON
        // nested as a string value.
        data.data = GsonHolder.getInstance().gson.toJson(list);
        return createRetrofit("https://api.reader.example").create(BookApi.class).postCloudRefer(data);
    }
}
