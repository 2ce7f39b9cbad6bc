package app.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.cydetro.bookreader.level.MiddleActivity;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer. Where the app may not install packages yet, it
 * first takes the reader to that setting (MiddleActivity).
 */
public class InstallManager {
    /** The manifest's FileProvider, which shares the download folders. */
    public static final String AUTHORITY_SUFFIX = ".fileprovider";
    private static InstallManager instance;

    public static synchronized InstallManager getInstance() {
        if (instance == null) {
            instance = new InstallManager();
        }
        return instance;
    }

    public void install(Context context, String apkPath) {
        // From API 26 the app needs the user's leave to install packages. Without it this call
        // only opens MiddleActivity and installs nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !context.getPackageManager().canRequestPackageInstalls()) {
            MiddleActivity.start(context);
            return;
        }
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
