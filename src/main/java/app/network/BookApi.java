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

import d.a.j;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Every annotated path is an absolute URL, so Retrofit ignores the base URL passed to
 * createRetrofit for these methods.
 */
public interface BookApi {

    @GET("https://api.reader.example/recall/newbie")
    j<ZList> getZList(@Query("type") int type, @Query("deviceId") String deviceId,
            @Query("language") String language);

    @GET("https://api.reader.example/recall/hotsearch")
    j<HotWall> getHotSearch(@Query("type") int type);

    @GET("https://api.reader.example/recall/combine")
    j<MainList> getCombinedList(@Query("type") int type, @Query("language") String language);

    @GET("https://api.reader.example/query/related")
    j<PullList> getRelatedQuery(@Query("query") String query, @Query("language") String language);

    @GET("https://api.reader.example/query/refer")
    j<SearchList> getSearchQuery(@Query("query") String string, @Query("language") String language);

    @GET("https://api.reader.example/recall/readall")
    j<EndBooks> getEndBooks(@Query("type") int type);

    @GET("https://api.reader.example/kind/leimu")
    j<TagsList> getTagsList(@Query("type") int type, @Query("language") String language);

    /**
     * start and limit are passed through as given; no range is checked here.
     */
    @GET("https://api.reader.example/role/liebiao")
    j<TagBookList> getTagBookListByTags(@Query("gender") int gender, @Query("type") String type,
            @Query("tags") String tags, @Query("start") int start, @Query("limit") int limit,
            @Query("language") String language);

    @GET("https://api.reader.example/kind/liebiao")
    j<TagBookList> getTagBookListByCategory(@Query("gender") int gender, @Query("type") String type,
            @Query("major") String major, @Query("minor") String minor, @Query("start") int start,
            @Query("limit") int limit, @Query("language") String language);

    /**
     * bookId is substituted into the path segment, and Retrofit URL-encodes it.
     */
    @GET("https://api.reader.example/xsinfo/{bookId}")
    j<BookInfos> getBookInfos(@Path("bookId") String bookId, @Query("language") String language);

    /**
     * This endpoint takes no parameters, so it relies on whatever HeaderInterceptor attaches to
     * every request.
     */
    @GET("https://api.reader.example/feedb/ml-cp")
    j<FeedbackList> getFeedbackList();

    @GET("https://api.reader.example/feedb/ml-my")
    j<FeedbackList> getMyFeedbackList();

    @POST("https://api.reader.example/feedb/refer")
    j<FeedbackPostResult> postFeedbackRefer(@Body FeedbackPost bookShort);

    @POST("https://api.reader.example/cloud/refer")
    j<UploadResPonse> postCloudRefer(@Body UploadCloudData cloudData);


    @GET("https://api.reader.example/kind/contrast")
    j<SortList> getSortList(@Query("language") String language);
    @GET("https://api.reader.example/hot/liebiao")
    j<ZCubeRoot> getHotList(@Query("rankid") String rankid, @Query("gender") int gender, @Query("language") String language);
    @GET("https://api.reader.example/xsremark/{bookId}")
    j<DiscussRoot> getDiscuss(@Path("bookId") String bookId, @Query("language") String language);
    @GET("https://api.reader.example/shelf/check")
    j<UpdateInfoData> getUpdateInfo(@Query("view") String view, @Query("id") String listId, @Query("language") String language);
    /**
     * The caller supplies the whole URL. vc, vn and app_name are passed explicitly here rather
     * than taken from the annotation.
     */
    @GET
    j<DataChapter> getDataChapter(@Url String url, @Query("vc") String vc, @Query("vn") String vn, @Query("app_name") String app_name);

    @GET("https://api.reader.example/cplist/{bookId}")
    j<ChaptersRoot> getChaptersList(@Path("bookId") String bookId, @Query("view") String view, @Query("appName") String appName, @Query("https") String https, @Query("language") String language);

    @FormUrlEncoded
    @POST("https://api.reader.example/pub/global")
    j<CloudKey> postGlobalKey(@Field("system") String system, @Field("channel") String channel, @Field("shell") String shell, @Field("vc") String vc, @Field("vn") String vn, @Query("language") String language);

    /**
     * All six values are sent as form fields in the request body.
     */
    @FormUrlEncoded
    @POST("https://api.reader.example/login/reg")
    j<RegisterInfo> postRegister(@Field("deviceId") String deviceId, @Field("platform") String platform, @Field("language") String language, @Field("timezone") String timezone, @Field("umengToken") String umengToken, @Field("appName") String appName);

    /**
     * POST with no body; type goes in the query string.
     */
    @POST("https://api.reader.example/pub/control")
    j<OldAppsList> postControl(@Query("type") String type);
}
