package app.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import app.hearing.DownloadManager;
import app.pref.PrefManager;
import app.prefs.AccountManager;
import app.utils.AppUtils;

import com.cydetro.bookreader.App;

/**
 * The new app that the server's config announces (stored by CloudSyncPresenter): KEY_CLOULDVC its
 * version code (0: none), UPPKG its package, UPLINK its APK, NEWAPPDESC what is new, and
 * KEY_UPDATESTATUS how to get it: 0 download the APK here, 1 the same but forced, 2 from the
 * store, 3 from the store and forced. A forced update's dialog cannot be closed.
 */
public class UpdateManager {
    private static UpdateManager instance;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /** The config names a newer version than the one installed. */
    public boolean hasUpdate() {
        // With no KEY_CLOULDVC stored, the new code is 0. That is never above an installed code of
        // 0 or more, so there is no update.
        return getNewVersionCode() > versionCodeOf(App.context, App.context.getPackageName());
    }

    /** The new app is installed in (at least) the announced version: it can be opened. */
    public boolean isNewAppInstalled(Context context) {
        String packageName = AccountManager.getUpdatePackage();
        // An empty package never counts as installed. With 0 stored, any installed version of the
        // named package counts.
        return !TextUtils.isEmpty(packageName) && versionCodeOf(context, packageName) >= getNewVersionCode();
    }

    public boolean isForceUpdate() {
        int type = AccountManager.getUpdateStatus();
        return type == 1 || type == 3;
    }

    /** Store updates keep no APK here. */
    public boolean isLocalApkDisabled() {
        int type = AccountManager.getUpdateStatus();
        return type == 2 || type == 3;
    }

    /** Where the new app's APK is downloaded to. */
    public String getApkPath() {
        // The file is named after the package, so each announced package has one APK path. An
        // empty package gives just ".apk" in the folder.
        return DownloadManager.DOWNLOAD_DIR + AccountManager.getUpdatePackage() + ".apk";
    }

    /** Opens the new app's page in the store (this app's page when none is named). */
    public void checkUpdate(Activity activity) {
        String packageName = AccountManager.getUpdatePackage();
        if (TextUtils.isEmpty(packageName)) {
            packageName = activity.getPackageName();
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            AppUtils.openUrl(activity, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    private int getNewVersionCode() {
        return PrefManager.getInstance().prefs.getInt("KEY_CLOULDVC", 0);
    }

    /** The installed version code of the package, -1 when it is not installed. */
    private static int versionCodeOf(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // -1 keeps a missing package below every announced code, including 0.
            return -1;
        }
    }
}
