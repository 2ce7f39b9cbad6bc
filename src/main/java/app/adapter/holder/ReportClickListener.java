/*
 * A single shared, stateless click handler that shows one fixed toast string for whichever view it
 * is attached to.
 */
package app.adapter.holder;

import app.utils.AppUtils;

import android.view.View;

import com.mtzxs.ydcjdbdnsl.R;

public final class ReportClickListener implements View.OnClickListener {
	
	public static final ReportClickListener INSTANCE = new ReportClickListener();
	
	/**
	 * The private constructor keeps INSTANCE the only instance.
	 */
	private ReportClickListener(){}
	
	@Override
	public final void onClick(View v) {
		AppUtils.showToastRes(R.string.usercomment_jubao);
	}
}
