package app.ui.keyboard;

/**
 * 软键盘显示/隐藏监听器
 */
public interface KeyboardListener {
	
	/**
	 * 当显示/隐藏软键盘时，该方法会被调用
	 *
	 * @param shown                 是否显示软键盘
	 * @param softKeyboardHeight    软键盘高度
	 */
	void onKeyboardChanged(boolean shown,
	                       int softKeyboardHeight);
}
