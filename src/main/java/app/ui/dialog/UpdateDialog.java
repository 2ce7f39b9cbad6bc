/*
 * App-update dialog, 280 dp wide on a shadow background and not closed by an outside tap. Its
 * public actionCode decides what the main button does. setCallback maps each known code to one
 * Callback method, and the close button reports whether the code is 10050. updateProgress swaps
 * the button for a progress bar and setDownloadText swaps it back, as DownloadCallback does
 * through progress and then completion.
 */
package app.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.utils.AppUtils;
import app.util.TextUtil;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.App;

public class UpdateDialog extends BaseDialog {
    public TextView titleText;
    public TextView downloadButton;
    public TextView contentText;
    public ImageView closeButton;
    public ImageView topImage;
    public TextView progressText;
    public ProgressBar progressBar;

    /**
     * Same as the constructor; lets callers chain the setters below.
     */
    public static UpdateDialog create(Context context) {
        return new UpdateDialog(context);
    }

    public UpdateDialog(Context context) {
        super(context, R.style.Dialog);
        // Runs after the base constructor, whose setupWindow is overridden to do nothing, so this
        // is all the window setup.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialogshadow);
            window.setLayout(AppUtils.dpToPxInt(280), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    // region Layout initialization
    @Override
    public int getLayoutId() {
        return R.layout.dialog_newapp;
    }

    @Override
    public void initViews(View view) {
        topImage = view.findViewById(R.id.topImg);
        titleText = view.findViewById(R.id.title);
        contentText = view.findViewById(R.id.content);
        progressText = view.findViewById(R.id.downProgress);
        closeButton = view.findViewById(R.id.downClose);
        downloadButton = view.findViewById(R.id.downloadApp);
        progressBar = view.findViewById(R.id.downProgressBar);
        setCanceledOnTouchOutside(false);
    }
    //endregion

    // region Event handling mechanisms
    public UpdateDialog setCallback(Callback callback) {
        downloadButton.setOnClickListener(v -> {
            // Every main-button tap first puts a fixed prefix plus the device id on the clipboard,
            // labelled devid, whatever the action code.
            String copyText = "dev_copy_qz_" + AppUtils.getDeviceId();
            ClipboardManager clipboard = (ClipboardManager)
                    App.context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (!TextUtils.isEmpty(copyText)) {
                clipboard.setPrimaryClip(ClipData.newPlainText("devid", copyText));
            }
            // the action code decides what the download button does
            switch (actionCode) {
                // 10020 and 10030 both lead to onShareRequested. Any unlisted code, including the
                // starting -1, does nothing beyond the clipboard copy.
                case 10020:
                case 10030:
                    callback.onShareRequested();
                    break;
                // DownloadCallback sets 10040 when a download finishes, so the next tap here asks
                // to install.
                case 10040:
                    callback.onInstallRequested();
                    break;
                case 10010:
                    callback.onLaunchRequested();
                    break;
                case 10050:
                    callback.onUpdateRequested();
                    break;
            }
        });
        closeButton.setOnClickListener((View v) -> {
            // shouldShare is true only for 10050, and the dialog closes after the callback for
            // every code.
            callback.onRetryRequested(actionCode == 10050);
            dismiss();
        });
        return this;
    }
    //endregion

    //region Business Logic Methods
    public int actionCode = -1;

    @Override
    public void setupWindow() {
    }

    /**
     * GONE removes the close button and its space.
     */
    public UpdateDialog hideCloseButton() {
        closeButton.setVisibility(View.GONE);
        return this;
    }

    public UpdateDialog setContentText(String content) {
        contentText.setText(TextUtil.toLocalizedText(content));
        return this;
    }

    /**
     * Undoes updateProgress: the progress text and bar are hidden and the button comes back with
     * the new label.
     */
    public UpdateDialog setDownloadText(String text) {
        progressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        downloadButton.setVisibility(View.VISIBLE);
        downloadButton.setText(TextUtil.toLocalizedText(text));
        return this;
    }

    /**
     * One value feeds both the bar and the downing format; 42 sets the bar to 42 and formats the
     * text with 42. The button becomes INVISIBLE, keeping its space, so the layout does not shift.
     */
    public void updateProgress(int value) {
        downloadButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(value);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(String.format(getContext().getString(R.string.downing),value));
    }

    //endregion

    public interface Callback {
        void onInstallRequested();
        void onUpdateRequested();
        void onRetryRequested(boolean shouldShare);
        void onLaunchRequested();
        void onShareRequested();
    }
}
