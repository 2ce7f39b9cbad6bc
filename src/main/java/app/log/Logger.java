/*
 * Sends each message to android.util.Log under the one tag BookReader: log at debug, logError at
 * error and info at info level.
 */
package app.log;

import android.util.Log;

/**
 * 日志输出，写入 android.util.Log
 */
public class Logger {

    public static final String TAG = "BookReader";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
