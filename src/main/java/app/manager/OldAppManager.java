package app.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.cache.CacheStore;
import app.utils.AppUtils;

import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.OldAppsList;

/**
 * The old apps that the server asks to remove (CacheStore "SAVE_OLDAPPS", stored by
 * CloudSyncPresenter): the first one still installed is offered for uninstalling.
 */
public class OldAppManager {
    private static OldAppManager instance;

    public static synchronized OldAppManager getInstance() {
        if (instance == null) {
            instance = new OldAppManager();
        }
        return instance;
    }

    /** The package name of an installed old app, or "" when there is none. */
    public String getOldAppPath() {
        Object stored = CacheStore.getInstance(App.context).get("SAVE_OLDAPPS");
        // A missing, unreadable or differently typed cache entry, or one with null data, gives "".
        if (stored instanceof OldAppsList && ((OldAppsList) stored).data != null) {
            for (String packageName : ((OldAppsList) stored).data) {
                // This app's own package is skipped even when the list names it, so it is never
                // offered for removal.
                if (!App.context.getPackageName().equals(packageName)
                        && AppUtils.isPackageInstalled(App.context, packageName)) {
                    // Only the first match, in list order. Later entries come up on later calls
                    // once this one is no longer installed.
                    return packageName;
                }
            }
        }
        return "";
    }

    /** Asks the system to uninstall the package. */
    public void removeOldApp(Context context, String packageName) {
        // The system shows its own confirmation. Returning from this call does not mean the app
        // was removed.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
