/*
 * Declares the book server's HTTP endpoints for Retrofit. Each method returns a cold RxJava 2
 * Observable that sends its request only when subscribed, emits the body parsed by Gson into the
 * named bean, and signals an error on a non-2xx status. Every endpoint except getDataChapter names
 * an absolute URL, so the Retrofit base URL does not affect them. All calls pass through the
 * interceptors of the shared client.
 */
package app.network;

import com.cydetro.bookreader.bean.BookInfos;
import com.cydetro.bookreader.bean.CloudKey;
import com.cydetro.bookreader.bean.DiscussRoot;
import com.cydetro.bookreader.bean.EndBooks;
import com.cydetro.bookreader.bean.FeedbackList;
import com.cydetro.bookreader.bean.FeedbackPost;
import com.cydetro.bookreader.bean.FeedbackPostResult;
import com.cydetro.bookreader.bean.HotWall;
import com.cydetro.bookreader.bean.MainList;
import com.cydetro.bookreader.bean.OldAppsList;
import com.cydetro.bookreader.bean.PullList;
import com.cydetro.bookreader.bean.RegisterInfo;
import com.cydetro.bookreader.bean.SearchList;
import com.cydetro.bookreader.bean.SortList;
import com.cydetro.bookreader.bean.TagBookList;
import com.cydetro.bookreader.bean.TagsList;
import com.cydetro.bookreader.bean.UpdateInfoData;
import com.cydetro.bookreader.bean.UploadCloudData;
import com.cydetro.bookreader.bean.UploadResPonse;
import com.cydetro.bookreader.bean.ZCubeRoot;
import com.cydetro.bookreader.bean.ZList;
import com.cydetro.bookreader.widget.page.data.ChaptersRoot;
import com.cydetro.bookreader.widget.page.data.DataChapter;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface BookApi {

    /**
     * Most endpoints take language as a query parameter. Retrofit leaves out any query parameter
     * whose value is null, so a null language sends no language key at all.
     */
    @GET("https://api.reader.example/recall/newbie")
    Observable<ZList> getZList(@Query("type") int type, @Query("deviceId") String deviceId,
            @Query("language") String language);

    @GET("https://api.reader.example/recall/hotsearch")
    Observable<HotWall> getHotSearch(@Query("type") int type);

    @GET("https://api.reader.example/recall/combine")
    Observable<MainList> getCombinedList(@Query("type") int type, @Query("language") String language);

    @GET("https://api.reader.example/query/related")
    Observable<PullList> getRelatedQuery(@Query("query") String query, @Query("language") String language);

    @GET("https://api.reader.example/query/refer")
    Observable<SearchList> getSearchQuery(@Query("query") String query, @Query("language") String language);

    @GET("https://api.reader.example/recall/readall")
    Observable<EndBooks> getEndBooks(@Query("type") int type);

    @GET("https://api.reader.example/kind/leimu")
    Observable<TagsList> getTagsList(@Query("type") int type, @Query("language") String language);

    /**
     * start and limit are sent exactly as given, so the paging they select is decided by the
     * server. Filtering here is by tags, whereas the next method filters by major and minor.
     */
    @GET("https://api.reader.example/role/liebiao")
    Observable<TagBookList> getTagBookListByTags(@Query("gender") int gender, @Query("type") String type,
            @Query("tags") String tags, @Query("start") int start, @Query("limit") int limit,
            @Query("language") String language);

    @GET("https://api.reader.example/kind/liebiao")
    Observable<TagBookList> getTagBookListByCategory(@Query("gender") int gender, @Query("type") String type,
            @Query("major") String major, @Query("minor") String minor, @Query("start") int start,
            @Query("limit") int limit, @Query("language") String language);

    /**
     * bookId fills the {bookId} path segment, and Retrofit URL-encodes it, so a slash inside the
     * id does not add a path level.
     */
    @GET("https://api.reader.example/xsinfo/{bookId}")
    Observable<BookInfos> getBookInfos(@Path("bookId") String bookId, @Query("language") String language);

    @GET("https://api.reader.example/feedb/ml-cp")
    Observable<FeedbackList> getFeedbackList();

    @GET("https://api.reader.example/feedb/ml-my")
    Observable<FeedbackList> getMyFeedbackList();

    /**
     * The Gson converter serializes the FeedbackPost into a JSON request body.
     */
    @POST("https://api.reader.example/feedb/refer")
    Observable<FeedbackPostResult> postFeedbackRefer(@Body FeedbackPost post);

    @POST("https://api.reader.example/cloud/refer")
    Observable<UploadResPonse> postCloudRefer(@Body UploadCloudData cloudData);


    @GET("https://api.reader.example/kind/contrast")
    Observable<SortList> getSortList(@Query("language") String language);
    /**
     * rankid is sent as a string while gender is an int, so callers must convert values to match
     * these types.
     */
    @GET("https://api.reader.example/hot/liebiao")
    Observable<ZCubeRoot> getHotList(@Query("rankid") String rankid, @Query("gender") int gender, @Query("language") String language);
    @GET("https://api.reader.example/xsremark/{bookId}")
    Observable<DiscussRoot> getDiscuss(@Path("bookId") String bookId, @Query("language") String language);
    @GET("https://api.reader.example/shelf/check")
    Observable<UpdateInfoData> getUpdateInfo(@Query("view") String view, @Query("id") String listId, @Query("language") String language);
    @GET
    Observable<DataChapter> getDataChapter(@Url String url, @Query("vc") String vc, @Query("vn") String vn, @Query("app_name") String app_name);

    /**
     * The https query value is a string. BookApiBuilder passes "1" or "0" depending on the Android
     * version.
     */
    @GET("https://api.reader.example/cplist/{bookId}")
    Observable<ChaptersRoot> getChaptersList(@Path("bookId") String bookId, @Query("view") String view, @Query("appName") String appName, @Query("https") String https, @Query("language") String language);

    @FormUrlEncoded
    @POST("https://api.reader.example/pub/global")
    Observable<CloudKey> postGlobalKey(@Field("system") String system, @Field("channel") String channel, @Field("shell") String shell, @Field("vc") String vc, @Field("vn") String vn, @Query("language") String language);

    /**
     * All six values travel as form fields, including language, unlike the query-string language
     * used by the other endpoints.
     */
    @FormUrlEncoded
    @POST("https://api.reader.example/login/reg")
    Observable<RegisterInfo> postRegister(@Field("deviceId") String deviceId, @Field("platform") String platform, @Field("language") String language, @Field("timezone") String timezone, @Field("umengToken") String umengToken, @Field("appName") String appName);

    @POST("https://api.reader.example/pub/control")
    Observable<OldAppsList> postControl(@Query("type") String type);
}
