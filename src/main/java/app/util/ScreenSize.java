package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels, -1 until bind fills it from the display metrics.
 */
public class ScreenSize {
    public static int width = -1;
    public static int height = -1;

    /**
     * This is a snapshot. It does not follow a later rotation or resize until bind runs again.
     */
    public static void bind(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
}
