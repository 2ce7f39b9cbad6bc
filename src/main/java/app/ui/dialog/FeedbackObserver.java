/*
 * RxJava observer for a feedback post. onNext stores the server's result on the dialog, and
 * onComplete reads it, so it relies on that order. An ok result shows a success toast, hides the
 * keyboard and closes the dialog; anything else shows a failure toast. onError only shows the
 * failure toast and leaves the dialog open.
 */
package app.ui.dialog;

import androidx.annotation.NonNull;

import app.utils.AppUtils;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.bean.FeedbackPostResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class FeedbackObserver implements Observer<Object> {
    public final FeedbackDialog dialog;
    public FeedbackObserver(FeedbackDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onSubscribe(@NonNull Disposable d) {}
    @Override
    public void onComplete() {
        if (dialog.postResult.ok) {
            AppUtils.showToast(dialog.getContext().getString(R.string.feedbacksuccess));
            AppUtils.hideKeyboard(dialog.contentInput);
            dialog.dismiss();
        } else {
            AppUtils.showToast(dialog.getContext().getString(R.string.feedbackfailed));
        }
    }
    @Override
    public void onError(@NonNull Throwable e) {
        AppUtils.showToast(dialog.getContext().getString(R.string.feedbackfailed));
    }
    @Override
    public void onNext(@NonNull Object o) {
        // Each item must be a FeedbackPostResult or the cast throws; a later item replaces an
        // earlier one.
        FeedbackPostResult postResult = (FeedbackPostResult)o;
        dialog.postResult = postResult;
    }
}
