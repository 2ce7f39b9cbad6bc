/*
 * Shows the profile and settings page: a gender and region label, a short device-based user id, a
 * night-mode switch, the number of books on the shelf, and total and daily reading time. click
 * handles feedback, settings, the night-mode toggle and sharing. When the page becomes visible, it
 * refreshes the counts and resets the daily reading time if the stored day is not today. onResume
 * re-reads night mode so changes made elsewhere show on return.
 */
package com.cydetro.bookreader.ui.fragment;

import app.utils.AppUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.AccountManager;
import view.MainView;
import app.book.presenter.MainPresenter;
import app.util.TextUtil;
import app.util.LocaleConfig;
import app.util.TimeUtils;
import app.database.AppDatabase;
import app.pref.PrefManager;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.App;
import com.cydetro.bookreader.base.BaseFragment;
import com.cydetro.bookreader.ui.activity.ConfigActivity;
import com.cydetro.bookreader.ui.activity.FeedbackActivity;
import com.cydetro.bookreader.widget.ItemSetting;
import com.cydetro.bookreader.widget.TimeSetting;

public class ConfigFragment extends BaseFragment<MainPresenter> implements MainView {
    public TimeSetting collectBook;
    public TimeSetting totalTime;
    public TextView tvSelect;
    public TextView tvUserName;
    public TimeSetting readTime;
    public ItemSetting dayset;
    public ImageView ivUser;

    @Override
    public void initViews(View view) {
        ivUser.setImageResource(isMale ?
                R.mipmap.ic_splashman :
                R.mipmap.ic_splashwoman);

        String gender = getString(isMale ? R.string.mannovel : R.string.womannoval);
        String area = getString(LocaleConfig.isTraditional() ? R.string.tw : R.string.cn);

        tvSelect.setText(gender + "·" + area);
        // Example: "ab12-cd34-ef56" loses its dashes to become "ab12cd34ef56", then is cut to
        // "AB12CD34". Ids of 8 characters or fewer are kept as they are and not uppercased.
        String shortId = AppUtils.getDeviceId().replace("-", "");
        if (shortId.length() > 8) {
            shortId = shortId.substring(0, 8).toUpperCase();
        }
        tvUserName.setText(String.format(getString(R.string.user), shortId));

        dayset.setIvSelected(AccountManager.isNightMode());
        refreshCollectCount();
        syncDayNightSetting();
        updateTotalTime();
        updateReadTime();
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.feedback:
                AppUtils.logEventPair("zy_other_click", "can", "feedback");
                FeedbackActivity.launch(getContext());
                break;
            case R.id.setset:
                AppUtils.logEventPair("zy_other_click", "can", "moreset");
                ConfigActivity.start(getContext());
                break;
            case R.id.dayset:
                // Flips the local flag, stores it through AccountManager and updates the switch
                // icon, so all three stay in step.
                isNightMode = !isNightMode;
                AppUtils.logEventPair("zy_other_click", "can", isNightMode ? "day_night" : "night_day");
                AccountManager.setNightMode(isNightMode);
                dayset.setIvSelected(isNightMode);
                break;
            // The share text is the stored description followed by the stored link. An empty
            // stored value falls back to the string resource or the store URL, and a failed launch
            // is only printed.
            case R.id.share: {
                AppUtils.logEventPair("zy_other_click", "can", "share");
                PrefManager prefManager = PrefManager.getInstance();
                String defaultShareDesc = App.getResString(R.string.sharecontent);
                String desc = prefManager.prefs.getString("SHARECLOUDDESC", defaultShareDesc);
                String content = TextUtil.toLocalizedText(TextUtils.isEmpty(desc) ? getString(R.string.sharecontent) : desc);
                String url = "https://play.google.com/store/apps/details?id=YOUR_APP_ID";
                String link = PrefManager.getInstance().prefs.getString("SHARECLOUDLINK", url);
                String shareUrl = content + (TextUtils.isEmpty(link) ? url : link);
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                    shareIntent.setType("text/plain");
                    // The full share text is also used as the chooser title.
                    startActivity(Intent.createChooser(shareIntent, shareUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void loadData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        syncDayNightSetting();
    }

    /**
     * The guard covers calls made before binding has filled the widget.
     */
    public final void updateReadTime() {
        if (readTime == null) {
            return;
        }
        // splitMinutesOrHours returns {value, unit}, which fill the two parts of the widget.
        String[] format = TimeUtils.splitMinutesOrHours(AccountManager.getToadyTime());
        readTime.setTimeValue(format[0]);
        readTime.setTime(format[1]);
    }

    /**
     * Runs the refresh work only when the page becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AppUtils.logEvent("zy_other_show");
            refreshCollectCount();
            syncDayNightSetting();
            // When the stored day is not today, today's reading time is zeroed and today's date is
            // saved under TOADY. commit writes it at once, so the next check sees it.
            if (!AccountManager.isToady()) {
                //每日刷新
                AccountManager.setToadyTime(0L);
                String today = TimeUtils.getCurrentDate();
                PrefManager prefManager = PrefManager.getInstance();
                prefManager.editor.putString("TOADY",
                        today);
                prefManager.editor.commit();
            }
            updateTotalTime();
            updateReadTime();
        }
    }

    public final void updateTotalTime() {
        if (totalTime == null) {
            return;
        }
        // Uses the same two-part value and unit split as updateReadTime, but through
        // splitHoursOrMinutes.
        String[] format = TimeUtils.splitHoursOrMinutes(AccountManager.getTotalTime());
        totalTime.setTimeValue(format[0]);
        totalTime.setTime(format[1]);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_config;
    }

    public final void refreshCollectCount() {
        if (collectBook == null) {
            return;
        }
        // Counts every row in the book table by loading the full list.
        collectBook.setTimeValue(String.valueOf(AppDatabase.getDaoSession().zBookDao.queryBuilder().list().size()));
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    public static String getAppStoreUrl() {
        return "https://play.google.com/store/apps/details?id=YOUR_APP_ID";
    }

    /**
     * Re-reads night mode from AccountManager so the flag and the switch match what was stored
     * elsewhere.
     */
    public final void syncDayNightSetting() {
        isNightMode = AccountManager.isNightMode();
        if (dayset != null) {
            dayset.setIvSelected(isNightMode);
        }
    }
}
