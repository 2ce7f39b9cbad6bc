/*
 * Drives the main screen's new-app dialog from download events. Progress moves its bar. Completion
 * relabels its button and asks the activity to install. An error shows a toast and restores the
 * activity's continue state.
 */
package app.ui.callbacks;

import app.utils.AppUtils;
import app.hearing.DownloadManager;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.ui.activity.MainActivity;

public class DownloadCallback implements DownloadManager.DownloadListener {
    public final MainActivity activity;
    public DownloadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int progress) {
        activity.newAppDialog.updateProgress(progress);
    }

    @Override
    public void onComplete() {
        // the dialog button now triggers the install action
        activity.newAppDialog.actionCode = 10040;
        // setDownloadText hides the progress bar and text and shows the button again with this
        // label.
        activity.newAppDialog.setDownloadText(
                activity.getString(R.string.newappanzhuang));
        activity.onInstallRequested();
    }

    @Override
    public void onError(String message) {
        AppUtils.showToast(activity.getString(R.string.odlsavefail));
        MainActivity.applyContinueState(activity);
    }
}
