package com.bytedance.sdk.component.utils;

import android.util.Log;

/** Stand-in for the ByteDance ad SDK's logger (not served here): it writes to the Android log. */
public class Logger {
    public static boolean isDebug() {
        return false;
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String message) {
        Log.e("AdSdk", message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
