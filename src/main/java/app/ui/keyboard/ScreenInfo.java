/*
 * Measures the status and navigation bar heights from the platform's dimen resources in the
 * constructor, then compares the real and usable display sizes to tell whether the navigation bar
 * takes space and whether the screen is tall.
 */
package app.ui.keyboard;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * 屏幕信息：状态栏、导航栏高度与全面屏标记
 */
public class ScreenInfo {
	
	public int topOffset;
	public int navBarHeight;
	/**
	 * 导航栏显示时为其高度，否则为 0
	 */
	public int bottomOffset;
	public boolean fullScreen;
	
	public ScreenInfo(Activity activity) {
		Resources res = activity.getResources();
		topOffset = dimen(res, "status_bar_height");
		navBarHeight = dimen(res, "navigation_bar_height");
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics real = new DisplayMetrics();
		DisplayMetrics shown = new DisplayMetrics();
		display.getRealMetrics(real);
		display.getMetrics(shown);
		// The real metrics include the navigation bar and the shown ones leave it out, so a taller
		// real height means the bar takes space on screen.
		bottomOffset = real.heightPixels > shown.heightPixels ? navBarHeight : 0;
		// 长宽比达到 18:9 视为全面屏
		int longSide = Math.max(real.widthPixels, real.heightPixels);
		int shortSide = Math.min(real.widthPixels, real.heightPixels);
		// Cross-multiplying keeps this in integers: 2160 by 1080 gives 19440 >= 19440, so exactly
		// 18:9 counts, and a zero short side never does.
		fullScreen = shortSide > 0 && longSide * 9 >= shortSide * 18;
	}
	
	public boolean isFullScreen() {
		return fullScreen;
	}
	
	public static int dimen(Resources res, String name) {
		// Looks the system dimension up by name, giving 0 when the platform has no such resource.
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
