package app.book.reader.common;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * The screen's notch (display cutout, API 28 and later) as the window reports it: whether there is
 * one and how far it reaches down from the top edge. Known once the window is attached.
 */
public class NotchHelper {
    public boolean hasNotch;
    public int notchHeight;

    public NotchHelper(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getRootWindowInsets is null until the decor view is attached. The fields then stay
            // false and 0, so build this only after attachment.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                hasNotch = !cutout.getBoundingRects().isEmpty();
                // This is the top safe inset: how far content must stay below the cutout. It is
                // not the height of the bounding rects.
                notchHeight = cutout.getSafeInsetTop();
            }
        }
    }
}
