/*
 * Runs the launch screen. On a first launch it shows a guide where the user picks a gender and a
 * Chinese script (zh_cn or zh_tw) and can open the privacy page. On later launches it hands off to
 * MainActivity on a timer, or shows an interstitial and closes over the app that is already
 * running. initPresenter starts cloud config sync, old-app loading and device registration only
 * for a task-root launch. initData picks one of the two paths from the FIRSTENTER preference.
 * click saves the guide's choices and clears that flag when the user moves on.
 */
package com.cydetro.bookreader.ui.activity;

import app.utils.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.os.HandlerCompat;

import app.ads.AdManager;
import app.prefs.AccountManager;
import view.CloudSyncPresenterBase;
import view.CloudSyncView;
import app.book.presenter.CloudSyncPresenter;
import app.pref.PrefManager;
import app.util.AsyncRunner;
import app.util.LocaleConfig;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.base.BaseActivity;
import com.cydetro.bookreader.widget.ItemSplash;

/**
 * The public view fields are assigned from the layout by SplashActivity_ViewBinding.
 */
public class SplashActivity extends BaseActivity<CloudSyncPresenterBase> implements CloudSyncView {
    public TextView tvTw;
    public TextView tvCN;
    public TextView tvPrivacy;
    public RelativeLayout splashGuide;
    public ItemSplash man;
    public ItemSplash woman;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public CloudSyncPresenter createPresenter() {
        return new CloudSyncPresenter();
    }

    @Override
    public void initPresenter() {
        // isTaskRoot is false when this activity sits on top of an existing task, so the three
        // presenter calls run only when the splash starts the task.
        if (isTaskRoot()) {
            ((CloudSyncPresenter) presenter).syncCloudConfig();
            ((CloudSyncPresenter) presenter).loadOldApps();
            ((CloudSyncPresenter) presenter).registerDevice();
        }
    }

    @Override
    public void initData() {
        // The privacy string resource is parsed as HTML, so its markup shows as styled text.
        Spanned spanned = Html.fromHtml(getResources().getString(R.string.privacy));
        tvPrivacy.setText(spanned);
        // This only sets the initial highlight and writes no preference, so AccountManager and
        // LocaleConfig change only when the user taps an item.
        man.setSelected(true);
        tvTw.setSelected(true);
        // On the first launch the guide is shown until the user taps through it.
        if (PrefManager.getInstance().prefs.getBoolean("FIRSTENTER", true)) {
            AppUtils.logEvent("newus_tp_show");
            PrefManager prefs = PrefManager.getInstance();
            // FIRSTSTARTDATE is rewritten with the current time each time the guide is shown,
            // which is every launch until toMain clears FIRSTENTER.
            prefs.editor.putLong("FIRSTSTARTDATE", System.currentTimeMillis());
            prefs.editor.commit();
            splashGuide.setVisibility(View.VISIBLE);
        } else {
            splashGuide.setVisibility(View.GONE);
            // The interstitial is requested on both later-launch paths but shown only in the
            // non-root branch, under the same event name.
            AdManager.getInstance().loadInter(this, false, "ggad_insert_window_show");
            // When not the task root the app is already running underneath, so after 1000 ms the
            // interstitial is shown and this screen closes without starting MainActivity; a cold
            // launch instead opens MainActivity after 1500 ms. Both are dropped if the screen is
            // left before then.
            if (!isTaskRoot()) {
                HandlerCompat.postDelayed(AsyncRunner.mainHandler, () -> {
                    AdManager.getInstance().showInter(this, "ggad_insert_window_show");
                    finish();
                }, this, 1000);
            } else {
                HandlerCompat.postDelayed(AsyncRunner.mainHandler, () -> {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }, this, 1500);
            }
            PrefManager prefs = PrefManager.getInstance();
            // This is stored after the timer has been scheduled, so it has no effect on which path
            // was chosen above.
            prefs.editor.putBoolean("FIRSTBEGINAPP", false);
            prefs.editor.commit();
        }

    }

    /**
     * Handles taps from every view bound in SplashActivity_ViewBinding and dispatches on the view
     * id. Only toMain leaves the guide; the other cases log an analytics pair and change a
     * selection in place.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.toMain: {
                AppUtils.logEvent("newus_tp_start");
                PrefManager prefs = PrefManager.getInstance();
                // This is the only place in this class that clears FIRSTENTER, so the guide
                // reappears on every launch until this button is tapped.
                prefs.editor.putBoolean("FIRSTENTER", false);
                prefs.editor.commit();
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            }
            case R.id.man:
                AppUtils.logEventPair("newus_tp_click", "can", "M");
                // The two gender items are kept mutually exclusive, and the choice is saved
                // through AccountManager.setUserGman: true for man, false for woman.
                man.setItemSelected(true);
                woman.setItemSelected(false);
                AccountManager.setUserGman(true);
                break;
            case R.id.woman:
                AppUtils.logEventPair("newus_tp_click", "can", "F");
                woman.setItemSelected(true);
                man.setItemSelected(false);
                AccountManager.setUserGman(false);
                break;
            case R.id.tvPrivacy:
                AppUtils.logEventPair("newus_tp_click", "can", "policy");
                // WebActivity shows its policy title only when it receives this exact address.
                WebActivity.startWeb(this, "http://www.bookapp.example/policy/privacy.html");
                break;
            case R.id.tvCN:
                AppUtils.logEventPair("newus_tp_click", "can", "zh_cn");
                // The two script labels are exclusive; the tapped one is selected and its locale
                // code is passed to LocaleConfig.
                tvCN.setSelected(true);
                tvTw.setSelected(false);
                LocaleConfig.setLanguage(this, "zh_cn");
                break;
            case R.id.tvTw:
                AppUtils.logEventPair("newus_tp_click", "can", "zh_tw");
                tvTw.setSelected(true);
                tvCN.setSelected(false);
                LocaleConfig.setLanguage(this, "zh_tw");
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set right after super.finish, so every close of this screen fades,
        // including the delayed closes posted in initData.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        // This removes all callbacks and messages posted on the shared main handler with this
        // activity as token, so a pending startActivity or showInter does not run once the
        // activity is destroyed.
        AsyncRunner.mainHandler.removeCallbacksAndMessages(this);
        super.onDestroy();
    }
}
