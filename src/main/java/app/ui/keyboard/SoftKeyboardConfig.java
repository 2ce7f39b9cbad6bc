/*
 * Plain holder of the switches for SoftKeyboardHelper and the KeyboardListener it reports to.
 */
package app.ui.keyboard;

/**
 * SoftKeyboardHelper 的配置
 */
public class SoftKeyboardConfig {
	/**
	 * 只回调键盘高度，不调整 padding
	 */
	public boolean overlay;
	public boolean translucent;
	public boolean useOffsetTop;
	public boolean adjustNavBar;
	public boolean adjustEnabled;
	public boolean paddingEnabled;
	public KeyboardListener listener;
}
