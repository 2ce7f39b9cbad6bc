package app.book.reader.common;

import android.app.Activity;

/**
 * Screen checks for the status-bar area.
 */
public class StatusBarHelper {

    /**
     * This builds a new NotchHelper on every call, so it returns false if called before the window
     * is attached.
     */
    public static boolean isNotchScreen(Activity activity) {
        return new NotchHelper(activity).hasNotch;
    }
}
