/*
 * Watches global layout passes of an Activity window and compares the content height with the
 * visible display frame to get the soft keyboard height. It then either just reports that height
 * or pads the content view's bottom so content stays above the keyboard. The constructor captures
 * the content view, its original padding and the bar sizes once. addLayoutListener sets the soft
 * input mode and registers the listener, and removeLayoutListener sets a mode and unregisters it.
 * config must be assigned before the first layout pass, because the listener reads it without a
 * null check. Nothing happens at all unless fullScreen is true.
 */
package app.ui.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * 软键盘状态监听
 */
public class SoftKeyboardHelper {
	
	/**
	 * Keyboard height last acted on. It starts at 0, so the padding branches stay idle until a
	 * nonzero height appears; the overlay branch ignores it and reports on every pass.
	 */
	public int lastVisibleHeight;
	
	public int offsetTop;
	public int offsetBottom;
	public int navBarHeight;
	/**
	 * Original padding of contentView. Only the contentChild branch adds it back, so that branch's
	 * keyboard padding is added to the original instead of replacing it.
	 */
	public int paddingLeft, paddingTop,
		paddingRight, paddingBottom;
	
	public Activity activity;
	public View decorView;
	/**
	 * 由 SoftKeyboardHelper 管理的 contentView
	 */
	public View contentView;
	/**
	 * android.R.id.content 的第一个子 View
	 */
	public View contentChild;
	
	public Window window;
	
	/**
	 * When false, the layout listener returns at once, so no padding is changed and no callback
	 * fires.
	 */
	public boolean fullScreen;
	
	/**
	 * Its overlay, translucent, useOffsetTop, adjustNavBar, adjustEnabled, paddingEnabled and
	 * listener fields choose which branch of the layout listener runs.
	 */
	public SoftKeyboardConfig config;
	
	public SoftKeyboardHelper(Activity activity,
	                          Window window) {
		this.activity = activity;
		this.window = window;
		this.decorView = window.getDecorView();
		
		FrameLayout activityRoot = decorView.findViewById(android.R.id.content);
		contentChild = activityRoot.getChildAt(0);
		// If the content FrameLayout has no child, the FrameLayout itself is padded. contentChild
		// then stays null, which selects the second padding branch below.
		contentView = contentChild != null ? contentChild : activityRoot;
		
		paddingLeft = contentView.getPaddingLeft();
		paddingTop = contentView.getPaddingTop();
		paddingRight = contentView.getPaddingRight();
		paddingBottom = contentView.getPaddingBottom();
		
		ScreenInfo screenInfo = new ScreenInfo(activity);
		// 状态栏、导航栏高度信息
		offsetTop = screenInfo.topOffset;
		navBarHeight = screenInfo.navBarHeight;
		offsetBottom = screenInfo.bottomOffset;
		// 全面屏标记位
		fullScreen = screenInfo.isFullScreen();
	}
	
	public void addLayoutListener(int mode) {
		// Below KITKAT neither the input mode nor the listener is set, so no keyboard tracking
		// happens there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.setSoftInputMode(mode);
			
			decorView.getViewTreeObserver()
				.addOnGlobalLayoutListener(layoutListener);
		}
	}
	
	public void removeLayoutListener(int mode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.setSoftInputMode(mode);
			
			// Removal only works because layoutListener is a field, so the same instance that was
			// added is removed here.
			decorView.getViewTreeObserver()
				.removeOnGlobalLayoutListener(layoutListener);
		}
	}
	
	public ViewTreeObserver.OnGlobalLayoutListener layoutListener =
		new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if (!fullScreen)
					return;
				
				/**
				 * 获取屏幕可见区域
				 */
				Rect rect = new Rect();
				// rect.bottom is the lowest visible pixel of the window, and it moves up when the
				// keyboard covers part of the screen.
				decorView.getWindowVisibleDisplayFrame(rect);
				
				if (config.overlay) {
					
					// Example: content height 2200, rect.bottom 1300 and navBarHeight 120 give 900
					// - 120 = 780. Because 780 is greater than 120, this is reported as shown with
					// height 780.
					int heightDifference =
						contentView.getHeight() - rect.bottom;
					// 当前键盘高度
					heightDifference = heightDifference - navBarHeight;
					// 键盘回调
					if (config.listener != null)
						config.listener.onKeyboardChanged(heightDifference > navBarHeight,
							heightDifference);
					return;
				}
				
				// 通过调整 contentView 的底部 padding 让出键盘区域
				if (contentChild != null) {
					int heightDifference;
					
					// With translucent, both offsets are added to the content height before the
					// visible bottom is subtracted. useOffsetTop adds only offsetTop, and
					// otherwise no offset is added.
					if (config.translucent) {
						heightDifference =
							contentView.getHeight() + offsetTop + offsetBottom
								- rect.bottom;
					} else if (config.useOffsetTop) {
						heightDifference =
							contentView.getHeight() + offsetTop
								- rect.bottom;
					} else {
						heightDifference =
							contentView.getHeight()
								- rect.bottom;
					}
					
					// 当前键盘高度
					int keyboardHeight;
					
					// 扣除导航栏高度
					if (config.adjustNavBar) {
						keyboardHeight = heightDifference - navBarHeight;
						// A difference equal to the nav bar height alone yields zero extra
						// padding. Example: with 120 and 120, keyboardHeight is 0 and the bottom
						// padding returns to paddingBottom; any other difference is padded in
						// full, nav bar included.
						if (heightDifference == navBarHeight) {
							heightDifference = heightDifference - navBarHeight;
						}
					} else {
						keyboardHeight = heightDifference;
					}
					
					// Acting only on a changed height means the layout pass triggered by
					// setPadding itself finds the same height and stops.
					if (keyboardHeight != lastVisibleHeight) {
						contentView.setPadding(
							paddingLeft,
							paddingTop,
							paddingRight,
							heightDifference + paddingBottom
						);
						
						lastVisibleHeight = keyboardHeight;
						if (config.listener != null)
							config.listener.onKeyboardChanged(
								keyboardHeight > navBarHeight,
								keyboardHeight);
					}
				} else {
					int heightDifference =
						contentView.getHeight() - rect.bottom;
					
					// 当前键盘高度
					int keyboardHeight;
					
					if (config.adjustEnabled && config.paddingEnabled) {
						// On KITKAT the nav bar is always subtracted; on later versions it is
						// subtracted only when adjustNavBar is set.
						if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
							// KITKAT 下扣除导航栏高度
							keyboardHeight = heightDifference - navBarHeight;
						} else {
							if (config.adjustNavBar) {
								keyboardHeight = heightDifference - navBarHeight;
							} else {
								keyboardHeight = heightDifference;
							}
						}
						// contentView 适当压缩
						if (config.adjustNavBar) {
							if (heightDifference == navBarHeight) {
								heightDifference = heightDifference - navBarHeight;
							}
						}
					} else {
						// If either adjustEnabled or paddingEnabled is off, the whole difference
						// counts as keyboard height and the nav bar is not subtracted.
						keyboardHeight = heightDifference;
					}
					
					if (keyboardHeight != lastVisibleHeight) {
						// Unlike the contentChild branch, this padding is absolute. Left and right
						// become 0 and the top is rebuilt from the offsets, so the captured
						// original padding is not used.
						if (config.translucent) {
							contentView.setPadding(0,
								offsetTop + offsetBottom,
								0, heightDifference);
						} else if (config.useOffsetTop) {
							contentView.setPadding(0, offsetTop, 0, heightDifference);
						} else {
							contentView.setPadding(0, 0, 0, heightDifference);
						}
						
						lastVisibleHeight = keyboardHeight;
						if (config.listener != null)
							config.listener.onKeyboardChanged(
								keyboardHeight > navBarHeight,
								keyboardHeight);
					}
				}
			}
		};
}
