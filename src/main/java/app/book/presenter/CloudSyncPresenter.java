/*
 * Fetches remote app configuration and stores it locally, and sends two more requests whose
 * results are not shown. syncCloudConfig posts platform, store, package, version and language,
 * then writes the fields of the response through PrefManager and the share link through
 * AccountManager. loadOldApps puts a server-sent list into CacheStore, and registerDevice posts
 * the device id, language and time zone and ignores the reply. All three deliver on the main
 * thread, keep no subscription, ignore errors and never call the view.
 */
package app.book.presenter;

import app.utils.AppUtils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.prefs.AccountManager;
import presenter.ViewPresenter;
import view.CloudSyncView;
import view.CloudSyncPresenterBase;
import app.cache.CacheStore;
import app.network.BookApi;
import app.network.BookApiBuilder;
import app.pref.PrefManager;
import app.util.LocaleConfig;
import app.util.TextUtil;

import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.CloudKey;
import com.cydetro.bookreader.bean.NewAppParam;
import com.cydetro.bookreader.bean.OldAppsList;
import com.cydetro.bookreader.bean.Share;
import com.cydetro.bookreader.ui.fragment.ConfigFragment;

import java.util.TimeZone;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CloudSyncPresenter extends ViewPresenter<CloudSyncView> implements CloudSyncPresenterBase {

    /**
     * Sync cloud config from remote API.
     * Responses are persisted into PrefManager / AccountManager.
     */
    public void syncCloudConfig() {
        // Each request builds a new Retrofit instance for the same base URL.
        new BookApiBuilder()
                .createRetrofit("https://api.reader.example")
                .create(BookApi.class)
                .postGlobalKey("android", "store-google", "com.example.reader", AppUtils.getVersionCode(), AppUtils.getVersionName(), LocaleConfig.language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override public void onSubscribe(@NonNull Disposable d) {}

                    @Override
                    public void onNext(Object o) {
                        CloudKey cloudKey = (CloudKey) o;
                        // A response lacking data or share info stores nothing at all, so app info
                        // and the ad page setting are skipped as well, even when present.
                        if (cloudKey.data == null || cloudKey.data.share_info == null) return;

                        // Store baidu link
                        String baiduLink = cloudKey.data.sound_res;
                        // Each value is committed right after it is put, so values written before
                        // a later failure stay saved.
                        PrefManager linkPrefs = PrefManager.getInstance();
                        // This value is stored without an empty check, unlike the three sound
                        // values below.
                        linkPrefs.editor.putString("BAIDULINK", baiduLink);
                        linkPrefs.editor.commit();

                        // Store share info
                        Share shareInfo = cloudKey.data.share_info;
                        if (shareInfo != null) {
                            // Type 0 uses the fixed store-listing link and calls
                            // ConfigFragment.getAppStoreUrl. Any other type uses the url from the
                            // server.
                            if (shareInfo.type == 0) {
                                ConfigFragment.getAppStoreUrl();
                                AccountManager.setShareCloudLink("https://play.google.com/store/apps/details?id=com.example.reader");
                            } else {
                                AccountManager.setShareCloudLink(shareInfo.url);
                            }
                            // The share text is passed through TextUtil.toLocalizedText before it
                            // is stored.
                            String shareDesc = TextUtil.toLocalizedText(cloudKey.data.share_info.text);
                            PrefManager sharePrefs = PrefManager.getInstance();
                            sharePrefs.editor.putString("SHARECLOUDDESC", shareDesc);
                            sharePrefs.editor.commit();
                        }

                        // Store app info (sdk and update info)
                        NewAppParam appInfo = cloudKey.data.app_info;
                        if (appInfo != null) {
                            // The three sound values are written only when non-empty, so a blank
                            // field keeps the value from an earlier sync.
                            String soundAppId = appInfo.sound_appid;
                            if (!TextUtils.isEmpty(soundAppId)) {
                                PrefManager idPrefs = PrefManager.getInstance();
                                idPrefs.editor.putString("BAIDUID", soundAppId);
                                idPrefs.editor.commit();
                            }
                            String soundAppKey = cloudKey.data.app_info.sound_appkey;
                            if (!TextUtils.isEmpty(soundAppKey)) {
                                PrefManager keyPrefs = PrefManager.getInstance();
                                keyPrefs.editor.putString("BAIDUKEY", soundAppKey);
                                keyPrefs.editor.commit();
                            }
                            String soundSecret = cloudKey.data.app_info.sound_secret;
                            if (!TextUtils.isEmpty(soundSecret)) {
                                PrefManager secretPrefs = PrefManager.getInstance();
                                secretPrefs.editor.putString("BAIDUSEC", soundSecret);
                                secretPrefs.editor.commit();
                            }
                            // Update mode, server version code, notes, download url and package
                            // name are stored with no check, so each one overwrites the earlier
                            // value.
                            int updateMode = cloudKey.data.app_info.ver_type;
                            PrefManager statusPrefs = PrefManager.getInstance();
                            statusPrefs.editor.putInt("KEY_UPDATESTATUS", updateMode);
                            statusPrefs.editor.commit();
                            int versionCode = cloudKey.data.app_info.ver_vc;
                            PrefManager versionPrefs = PrefManager.getInstance();
                            versionPrefs.editor.putInt("KEY_CLOULDVC", versionCode);
                            versionPrefs.editor.commit();
                            String versionInfo = cloudKey.data.app_info.ver_info;
                            PrefManager descPrefs = PrefManager.getInstance();
                            descPrefs.editor.putString("NEWAPPDESC", versionInfo);
                            descPrefs.editor.commit();
                            String downloadUrl = cloudKey.data.app_info.ver_url;
                            PrefManager urlPrefs = PrefManager.getInstance();
                            urlPrefs.editor.putString("UPLINK", downloadUrl);
                            urlPrefs.editor.commit();
                            String packageName = cloudKey.data.app_info.app_name;
                            PrefManager pkgPrefs = PrefManager.getInstance();
                            pkgPrefs.editor.putString("UPPKG", packageName);
                            pkgPrefs.editor.commit();
                            // ad_reader_pages is read from data, not from app_info, but it is
                            // stored only when app_info is present.
                            int adReaderPages = cloudKey.data.ad_reader_pages;
                            PrefManager adPrefs = PrefManager.getInstance();
                            adPrefs.editor.putInt("NATIVECENTER", adReaderPages);
                            adPrefs.editor.commit();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Load old apps config
     */
    public void loadOldApps() {
        new BookApiBuilder()
                .createRetrofit("https://api.reader.example")
                .create(BookApi.class)
                .postControl("delxsapp")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override public void onSubscribe(@NonNull Disposable d) {}

                    @Override
                    public void onNext(Object o) {
                        OldAppsList response = (OldAppsList) o;
                        // The response is cached as received under a fixed CacheStore key,
                        // replacing any earlier list. Nothing is done on failure.
                        CacheStore.getInstance(App.context).put("SAVE_OLDAPPS", response);
                    }

                    @Override public void onError(Throwable e) {}
                    @Override public void onComplete() {}
                });
    }

    /**
     * Registers this device with the server.
     */
    public void registerDevice() {
        new BookApiBuilder()
                .createRetrofit("https://api.reader.example")
                .create(BookApi.class)
                .postRegister(AppUtils.getDeviceId(), "android", LocaleConfig.language, TimeZone.getDefault().getID(), "TOKEN", "com.example.reader"
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override public void onSubscribe(@NonNull Disposable d) {}

                    @Override
                    public void onNext(Object o) {
                    }

                    @Override public void onError(Throwable e) {}
                    @Override public void onComplete() {}
                });
    }

    @Override
    public void onDestroy() {
    }
}
