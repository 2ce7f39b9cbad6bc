/*
 * A single shared touch listener. It passes each event to CenterFragment.ignoreTouch and returns
 * false, so the event is not consumed and the view goes on to handle it.
 */
package app.ui.listener;

import android.view.MotionEvent;
import android.view.View;

import com.cydetro.bookreader.ui.fragment.CenterFragment;

public final class TouchListener implements View.OnTouchListener {

	public static final TouchListener instance = new TouchListener();

	private TouchListener() {

	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		CenterFragment.ignoreTouch(v, event);
		return false;
	}
}
