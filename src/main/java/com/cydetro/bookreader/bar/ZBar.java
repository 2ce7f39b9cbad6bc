package com.cydetro.bookreader.bar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

/**
 * The system bars of one activity (ZActivity.statusBar): which of them are hidden, their colour and
 * the colour of their icons. The setters only record; apply() puts the whole state on the window.
 * The page is always laid out under the status bar.
 */
public class ZBar {

    public static class Config {
        /** The page is also laid out under the navigation bar, which then takes the bar colour and icons. */
        public boolean navi;
        /** The status bar stays out of the colouring: transparent, with light icons. */
        public boolean statusHidden;
    }

    public final Activity context;
    public final Config config = new Config();
    public ZStatus status = ZStatus.VISIBLETOTAL;
    public int barColor = Color.TRANSPARENT;
    // How far the bar colour is darkened, 0 to 1.
    public float barAlpha;
    public boolean darkIcons;
    // The darkening used instead of dark icons where the system has none (before API 23).
    public float iconAlpha;

    public ZBar(Activity context) {
        this.context = context;
    }

    /** transparent clears the bar colour; alpha is how far a colour set later is darkened. */
    public void setBarAlpha(Boolean transparent, float alpha) {
        // false keeps the current colour and changes only the darkening.
        if (transparent) {
            barColor = Color.TRANSPARENT;
        }
        barAlpha = alpha;
    }

    public void setBarStatus(ZStatus status) {
        this.status = status;
    }

    public void setIconColor(boolean dark, float alpha) {
        darkIcons = dark;
        iconAlpha = alpha;
    }

    public void setBarColor(int color) {
        barColor = color;
    }

    public void apply() {
        Window window = context.getWindow();
        // LAYOUT_FULLSCREEN is always set, so content always draws under the status bar.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (config.navi) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (status == ZStatus.GONALL || status == ZStatus.GONESTATUS) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (status == ZStatus.GONALL || status == ZStatus.GONENAVI) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (status != ZStatus.VISIBLETOTAL) {
            // A swipe shows hidden bars for a moment without changing this state.
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        // Light status bar icons exist only from API 23. Below that, darkening stands in for them.
        boolean lightStatusBar = darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (lightStatusBar && !config.statusHidden) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Light navigation icons exist only from API 26 and are set only when the page draws under
        // that bar.
        if (darkIcons && config.navi && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        // When dark icons are wanted but unavailable, the larger of the two darkenings applies.
        // For example, barAlpha 0.2 and iconAlpha 0.5 give 0.5.
        float darken = darkIcons && !lightStatusBar ? Math.max(barAlpha, iconAlpha) : barAlpha;
        // 0 keeps barColor unchanged; 1 gives black.
        int color = ColorUtils.blendARGB(barColor, Color.BLACK, darken);
        // Translucent flags would override the colours set below. The bar colours take effect only
        // with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A hidden status bar stays transparent whatever the darkening.
        window.setStatusBarColor(config.statusHidden ? Color.TRANSPARENT : color);
        if (config.navi) {
            window.setNavigationBarColor(color);
        }
        // This replaces all earlier visibility flags, so flags must carry the whole state.
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
