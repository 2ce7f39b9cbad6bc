/*
 * A dialog with a download button, a progress bar, progress text and a close icon, and touching
 * outside it does not cancel it. updateProgress hides the button and shows the bar and text with
 * the given value. The click handlers cast the given DownloadListener to ListenDownListener and
 * forward the event; close also dismisses the dialog. setupWindow is overridden with an empty
 * body.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.callbacks.ListenDownListener;

import com.mtzxs.ydcjdbdnsl.R;

public class HearingDownloadDialog extends BaseDialog {

	public TextView downloadButton;
	public ProgressBar progressBar;
	public TextView progressText;
	public ImageView closeButton;

	public HearingDownloadDialog(Context context) {
		super(context, R.style.Dialog);
	}

	@Override
	public void initViews(View view) {
		downloadButton = view.findViewById(R.id.baiduDown);
		closeButton = view.findViewById(R.id.ivClose);
		progressText = view.findViewById(R.id.baiduProgress);
		progressBar = view.findViewById(R.id.baiduPb);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_hearing;
	}

	public void updateProgress(int progress) {
		// INVISIBLE keeps the button's space in the layout, so the bar and text appear without the
		// layout shifting.
		downloadButton.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(progress);
		progressText.setVisibility(View.VISIBLE);
		// The hearingdownloading string must hold one format specifier that accepts an int.
		progressText.setText(String.format(getContext().getString(R.string.hearingdownloading), progress));
	}

	public interface DownloadListener {
		void onListenCancel();

		void onListenDown();
	}

	@Override
	public void setupWindow() {

	}

	/**
	 * The listener must also implement ListenDownListener, or the cast throws ClassCastException.
	 * The view argument is not read.
	 */
	public static void onDownloadClick(DownloadListener listener, View view) {
		((ListenDownListener) listener).onListenDown();
	}

	public void onCloseClick(DownloadListener listener, View view) {
		((ListenDownListener) listener).onListenCancel();
		dismiss();
	}
}
