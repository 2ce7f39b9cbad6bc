/*
 * Centered dialog, 80% of the screen width, offering to restore the user's books. Confirm starts
 * the home fragment's pull-refresh and asks its presenter to restore the books. Cancel sets the
 * account's recovery flag. Both close the dialog. The callback is cast to CenterFragmentCallback
 * to reach the fragment.
 */
package app.ui.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.book.presenter.HomePresenter;
import app.prefs.AccountManager;
import app.ui.listener.CenterFragmentCallback;

import com.mtzxs.ydcjdbdnsl.R;

public class RestoreDialog extends BaseDialog {

    public TextView cancelButton;
    public TextView confirmButton;
    public TextView titleText;
    public TextView contentText;
    public RestoreDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    public void initViews(View view) {
        cancelButton = view.findViewById(R.id.tvCancel);
        confirmButton = view.findViewById(R.id.tvConform);
        titleText = view.findViewById(R.id.title);
        contentText = view.findViewById(R.id.tvContent);
    }

    @Override
    public void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager wm = window.getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            window.setBackgroundDrawableResource(R.drawable.dialog);
            applyWindowAnimation(window);
            // A 1080 px wide screen gives (int) (1080 * 0.8) = 864 px; the height wraps the
            // content.
            window.setLayout((int) (displayMetrics.widthPixels * 0.8F), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_restore;
    }

    public void onConfirmClick(RestoreCallback mCallback,View view) {
        // With a null callback neither step runs, but the dialog still closes.
        if (mCallback != null) {
            // A non-null callback must be a CenterFragmentCallback whose fragment's presenter is a
            // HomePresenter, or a ClassCastException is thrown.
            CenterFragmentCallback callback = (CenterFragmentCallback)mCallback;
            callback.fragment.xRefreshView.startRefresh();
            ((HomePresenter)callback.fragment.presenter).restoreBooks();
        }
        dismiss();
    }

    public void onCancelClick(RestoreCallback mCallback,View view) {
        if (mCallback != null) {
            // Declining also sets hasRecovery to true; only a null callback skips it.
            AccountManager.setHasRecovery(true);
        }
        dismiss();
    }

    /**
     * Marker interface with no methods; onConfirmClick casts it to CenterFragmentCallback.
     */
    public interface RestoreCallback {

    }
}
