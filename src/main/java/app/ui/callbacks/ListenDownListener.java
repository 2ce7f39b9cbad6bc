/*
 * Handles the two buttons of the listen-download dialog on the reading screen, logging the choice
 * under du_listen_down_click.
 */
package app.ui.callbacks;

import app.utils.AppUtils;
import app.hearing.DownloadManager;
import app.ui.dialog.HearingDownloadDialog;

import com.cydetro.bookreader.ui.activity.ReadActivity;

public class ListenDownListener implements HearingDownloadDialog.DownloadListener {
    public final ReadActivity activity;
    public ListenDownListener(ReadActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onListenCancel() {
        AppUtils.logEventPair("du_listen_down_click", "can","cancel");
        // cancelAll stops every download held by the shared download manager.
        DownloadManager.getInstance().cancelAll();
    }
    @Override
    public void onListenDown() {
        AppUtils.logEventPair("du_listen_down_click","can", "down");
        // Progress is reset to 0 before the download starts, so the dialog does not keep an
        // earlier value.
        activity.listenDialog.updateProgress(0);
        activity.startHearingDownload();
    }
}
