/*
 * Collects a stream whose items are cast to FeedbackList and kept on the dialog's feedbackData. On
 * completion, a non-null data list replaces the dialog's feedbacks and goes to its adapter. On
 * error, data already received is still shown; otherwise a no-network toast is shown through the
 * dialog's activity.
 */
package app.ui.dialog;

import app.utils.AppUtils;

import androidx.annotation.NonNull;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.bean.FeedbackList;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class FeedbackSubscriber implements Observer<Object> {

	public final FeedbackDialog dialog;

	public FeedbackSubscriber(final FeedbackDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onSubscribe(@NonNull Disposable d) {

	}

	@Override
	public void onNext(@NonNull Object object) {
		// The cast throws ClassCastException if an item is not a FeedbackList.
		FeedbackList feedbackList = (FeedbackList) object;
		dialog.feedbackData = feedbackList;
	}

	@Override
	public void onError(@NonNull Throwable e) {
		if (dialog.feedbackData != null && dialog.feedbackData.data != null) {
			dialog.adapter.setFeedbacks(dialog.feedbackData.data);
		} else {
			AppUtils.showToast(dialog.activity.getString(R.string.nonet));
		}
	}

	@Override
	public void onComplete() {
		if (dialog.feedbackData != null && dialog.feedbackData.data != null) {
			dialog.feedbacks = dialog.feedbackData.data;
			dialog.adapter.setFeedbacks(dialog.feedbacks);
		}
	}
}
