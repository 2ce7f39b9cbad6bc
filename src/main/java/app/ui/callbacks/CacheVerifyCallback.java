/*
 * Connects the cache confirmation dialog to the reading screen's presenter, logging the chosen
 * button under du_cache_click.
 */
package app.ui.callbacks;

import app.ui.dialog.VerifyDialog;
import app.utils.AppUtils;
import app.book.presenter.BookDetailPresenter;

import com.cydetro.bookreader.ui.activity.ReadActivity;

/**
 * On confirm it downloads the chapters from 0 to the position given at construction; cancel only logs.
 */
public class CacheVerifyCallback implements VerifyDialog.VerifyCallback {
    public final ReadActivity activity;
    public final int position;
    public CacheVerifyCallback(ReadActivity activity, int position){
        this.activity = activity;
        this.position = position;
    }
    @Override
    public void onConfirm() {
        AppUtils.logEventPair("du_cache_click", "can", "ok");
        ((BookDetailPresenter) activity.presenter).
                startDownload(0,this.position);
    }
    @Override
    public void onCancel() {
        AppUtils.logEventPair("du_cache_click", "can", "cancel");
    }
}
