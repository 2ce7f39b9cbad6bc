/*
 * Centered confirm/cancel dialog at 80% of the screen width, with an optional title, driven
 * through VerifyCallback, for example by CacheVerifyCallback. Each button calls its callback
 * method, if a callback is set, and then closes. The close icon only closes and calls neither.
 */
package app.ui.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mtzxs.ydcjdbdnsl.R;

public class VerifyDialog extends BaseDialog {
    public TextView cancelButton;
    public TextView confirmButton;
    public TextView titleText;
    public TextView contentText;
    public VerifyDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    public void initViews(View view) {
        cancelButton = view.findViewById(R.id.tvCancel);
        confirmButton = view.findViewById(R.id.tvConform);
        titleText = view.findViewById(R.id.title);
        contentText = view.findViewById(R.id.tvContent);
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());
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
            // A 720 px wide screen gives (int) (720 * 0.8F) = 576 px; the height wraps the
            // content.
            window.setLayout((int) (displayMetrics.widthPixels * 0.8F), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Makes the title visible and sets it from a string resource id; returns the dialog for
     * chaining.
     */
    public VerifyDialog showTitle(int text) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(text);
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_verify;
    }

    public interface VerifyCallback {
        void onConfirm();
        void onCancel();
    }

    /**
     * Until this runs, only the close icon has a listener. A null callback is accepted, and the
     * buttons then just dismiss.
     */
    public VerifyDialog setCallback(VerifyCallback callback) {
        cancelButton.setOnClickListener(v -> {
            if (callback != null) callback.onCancel();
            dismiss();
        });
        confirmButton.setOnClickListener(v -> {
            if (callback != null) callback.onConfirm();
            dismiss();
        });
        return this;
    }

}
