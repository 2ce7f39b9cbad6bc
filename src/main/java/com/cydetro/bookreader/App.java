package com.cydetro.bookreader;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.liulishuo.filedownloader.FileDownloader;

import app.prefs.AccountManager;
import app.util.LocaleConfig;

/**
 * The application: holds the process-wide context that the static helpers use, and does the
 * start-up work they rely on.
 */
public class App extends Application {
    public static App instance;
    public static Context context;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The statics are set before the calls below, so everything from here on can read
        // App.context.
        context = getApplicationContext();
        appContext = context;
        // The chosen language is stored by LocaleConfig.setLanguage; bring it back for this run.
        LocaleConfig.setLanguage(this, AccountManager.getLanguage());
        FileDownloader.setup(this);
    }

    public SharedPreferences getPreferences() {
        // The "config" file, private to this app.
        return getSharedPreferences("config", MODE_PRIVATE);
    }

    public static String getResString(int resId) {
        return context.getString(resId);
    }

    public static int getResColor(int resId) {
        // Resources.getColor(int) ignores the theme, so themed colour attributes do not resolve
        // here.
        return context.getResources().getColor(resId);
    }
}
