/*
 * Hosts the reader's root menu: it inflates read_root, keeps references to the skip, theme,
 * hearing and orientation panels and the top buttons, and decides which panel is visible by
 * switching them between VISIBLE and GONE. The host activity calls setCallback once after
 * construction, which stores the listeners, installs the button handlers and hands each listener
 * down to its panel. Night mode is read from and written to AccountManager, and whether the
 * settings red dot was dismissed lives in the "REDDOT" preference. Most other methods just forward
 * to the hearing or skip panel.
 */
package com.cydetro.bookreader.widget.page.layout;

import app.prefs.AccountManager;
import app.hearing.HearingTts;
import app.pref.PrefManager;
import app.reader.page.ReadStyle;
import app.reader.page.ReaderSettings;
import app.utils.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.ui.activity.ReadActivity;

import java.util.List;

/**
 * 阅读页面主菜单 UI（RootMenu）
 *
 * 包含以下子面板：
 *  - SkipUI：章节切换、进度条、听书与反馈入口
 *  - ThemeUI：亮度、字号、加粗、行距、翻页方式、背景
 *  - HearingUI：听书面板
 *  - OrientationUI：声音开关、导航栏显示、刘海屏适配
 */
public class OperateUI extends FrameLayout
{
    public HearingUI hearingPanel;
    public View catalogButton;
    public OrientationUI orientationPanel;
    public ImageView dayIcon;
    public TextView dayText;
    public ImageView redDot;
    public View themeButton, dayButton;
    public ThemeUI themePanel;
    public SkipUI skipPanel;
    public HearingUI.HearingListener hearingListener;
    public SkipUI.SkipListener skipListener;
    public ThemeUI.ThemeListener themeListener;
    public OrientationUI.OrientationListener orientationListener;
    public NightModeListener nightModeListener;
    public View naviView;
    public ReadActivity activity;

    /**
     * Shared reader settings singleton; its listenType is reported in the event logged when the
     * hearing panel opens.
     */
    public final ReaderSettings settings = ReaderSettings.getInstance();

    public OperateUI(Context context)
    {
        super(context);
        initViews(context);
    }

    public OperateUI(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public OperateUI(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflating into this frame attaches read_root as its child, so the lookups below search this
     * view's own children; each constructor runs this once.
     */
    public final void initViews(Context context)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.read_root, this);
        hearingPanel = view.findViewById(R.id.voice_setting);
        catalogButton = view.findViewById(R.id.catlog);
        orientationPanel = view.findViewById(R.id.orientation);
        dayButton = view.findViewById(R.id.day);
        themeButton = view.findViewById(R.id.theme);
        dayText = view.findViewById(R.id.tvDay);
        dayIcon = view.findViewById(R.id.ivDay);
        redDot = view.findViewById(R.id.dot);
        themePanel = view.findViewById(R.id.themeui);
        skipPanel = view.findViewById(R.id.skipui);
        naviView = view.findViewById(R.id.nvai);
    }

    public void refreshTheme()
    {
        themePanel.refresh();
    }

    public void resetPaused()
    {
        hearingPanel.resetPaused();
    }

    public void resetTimerText()
    {
        hearingPanel.resetTimerText();
    }

    /**
     * True only when the menu itself is shown, the skip panel is visible and the theme panel is
     * not, since the theme panel can be open over it.
     */
    public boolean isSkipPanelShowing()
    {
        return getVisibility() == VISIBLE && skipPanel.getVisibility() == VISIBLE && themePanel.getVisibility() != VISIBLE;
    }

    public ProgressBar getSkipP()
    {
        return skipPanel.getCompatSeekBar();
    }

    /**
     * Checks the skip, theme and orientation panels only; the hearing panel is reported separately
     * by isHearingShowing.
     */
    public boolean isPanelShowing()
    {
        return getVisibility() == VISIBLE &&
                (skipPanel.getVisibility() == VISIBLE || themePanel.getVisibility() == VISIBLE
                        || orientationPanel.getVisibility() == VISIBLE);
    }

    /**
     * 更新日/夜间模式按钮的图标与文字
     */
    public void updateDayNightIcon()
    {
        // The button shows the mode a tap would switch to: in night mode it reads as day mode with
        // the day icon, otherwise as night with the day/night icon.
        boolean isNight = AccountManager.isNightMode();
        dayText.setText(isNight ? R.string.daymode : R.string.night);
        dayIcon.setImageResource(isNight ? R.mipmap.ic_day : R.mipmap.read_daynight);
    }

    public void showHearingPanel()
    {
        // Logs the current speech speed and listen type, with "time" always sent as "NONE" here,
        // then refreshes the volume icon and hearing type before the panel becomes visible.
        AppUtils.logEventMultiParams("du_listen_show", "speed", String.valueOf(HearingTts.speed)
                , "sound", String.valueOf(settings.listenType), "time", "NONE");
        hearingPanel.updateVolumeIcon();
        hearingPanel.refreshHearingType();
        // Only the skip, theme and hearing panels are changed here; the orientation panel keeps
        // whatever visibility it had.
        skipPanel.setVisibility(GONE);
        themePanel.setVisibility(GONE);
        hearingPanel.setVisibility(VISIBLE);
    }

    public void showOrientationPanel()
    {
        skipPanel.setVisibility(GONE);
        themePanel.setVisibility(GONE);
        hearingPanel.setVisibility(GONE);
        orientationPanel.setVisibility(VISIBLE);
    }

    public void showSkipPanel()
    {
        skipPanel.setVisibility(VISIBLE);
        themePanel.setVisibility(GONE);
        hearingPanel.setVisibility(GONE);
        orientationPanel.setVisibility(GONE);
    }

    /**
     * Works as a toggle: a second tap on the theme button returns to the skip panel, while opening
     * the theme panel hides the other three and re-highlights the background matching the stored
     * style index.
     */
    public void toggleThemePanel()
    {
        if (themePanel.getVisibility() == VISIBLE)
            showSkipPanel();
        else
        {
            skipPanel.setVisibility(GONE);
            themePanel.setVisibility(VISIBLE);
            hearingPanel.setVisibility(GONE);
            orientationPanel.setVisibility(GONE);
            themePanel.syncBgSelection();
        }
    }

    /**
     * 绑定子面板回调并初始化各按钮事件
     */
    public void setCallback(ReadActivity act, NightModeListener nightListener, OrientationUI.OrientationListener orientationL,
                            SkipUI.SkipListener skipL, ThemeUI.ThemeListener themeL, HearingUI.HearingListener hearingL)
    {
        // The fields are set before the handlers and sub-panel wiring below, which read them.
        this.hearingListener = hearingL;
        this.skipListener = skipL;
        this.themeListener = themeL;
        this.orientationListener = orientationL;
        this.nightModeListener = nightListener;
        this.activity = act;

        // Switches the menu back to the skip panel before asking the activity to open the catalog
        // drawer, so the menu shows the skip panel when next used.
        catalogButton.setOnClickListener(v ->
        {
            showSkipPanel();
            activity.onDrawerOpenRequest();
        });

        dayButton.setOnClickListener(v ->
        {
            // The current mode is read at click time and its opposite stored, shown and passed on;
            // e.g. a tap in day mode logs "day_night", stores night mode and calls the listener
            // with true.
            boolean isNight = AccountManager.isNightMode();
            AppUtils.logEventPair("du_menu_click", "can", isNight ? "night_day" : "day_night");
            AccountManager.setNightMode(!isNight);
            updateDayNightIcon();
            nightModeListener.onNightModeChanged(!isNight);
        });

        themeButton.setOnClickListener(v ->
        {
            AppUtils.logEventPair("du_menu_click", "can", "sets");
            redDot.setVisibility(GONE);
            // 记录设置入口已被点开，之后不再显示红点
            PrefManager prefs = PrefManager.getInstance();
            prefs.editor.putBoolean("REDDOT", true);
            prefs.editor.commit();
            toggleThemePanel();
        });

        // Sets the initial day/night label, then gives each sub-panel its listener.
        updateDayNightIcon();
        themePanel.setCallback(activity,themeListener);
        orientationPanel.setCallback(orientationListener);
        skipPanel.setListener(skipListener);
        // Passing null still marks the navigation view clickable, so taps on that strip are
        // consumed by it instead of reaching the views behind it.
        naviView.setOnClickListener(null);
        // The red dot stays visible until a tap on the theme button has stored "REDDOT" as true.
        redDot.setVisibility(PrefManager.getInstance().prefs.getBoolean("REDDOT", false) ? GONE : VISIBLE);
        hearingPanel.setListener(hearingListener);
    }

    public void setNavHeight(int height)
    {
        // Only the layout params are changed; the new height takes effect on the view's next
        // layout pass.
        naviView.getLayoutParams().height = height;
    }

    /** True while a show or hide animation of the menu runs. */
    public boolean isAnimating()
    {
        return getAnimation() != null && !getAnimation().hasEnded();
    }

    public void setHearingPaused(boolean paused)
    {
        hearingPanel.setPaused(paused);
    }

    public boolean isHearingShowing()
    {
        return hearingPanel.getVisibility() == VISIBLE && getVisibility() == VISIBLE;
    }

    public List<ReadStyle> getBackgrounds()
    {
        return themePanel.getBgs();
    }

    public void setPreviousEnabled(boolean enable)
    {
        skipPanel.setPreviousEnabled(enable);
    }

    public void setTimer(String text, long millis)
    {
        hearingPanel.setTimeText(text, millis);
    }

    public void setVolumeLevel()
    {
        hearingPanel.setVolumeLevel();
    }

    /**
     * Same effect as resetTimerText: the hearing panel's timer text is reset.
     */
    public void setTimer()
    {
        hearingPanel.resetTimerText();
    }

    public void showSkipMessage(String message)
    {
        skipPanel.showHint(message);
    }

    public void setNextEnabled(boolean enable)
    {
        skipPanel.setNextEnabled(enable);
    }

    public void hideSkipHint()
    {
        skipPanel.hideHint();
    }

    /**
     * Receives the new night-mode state after the day button has already stored it and updated the
     * icon.
     */
    public interface NightModeListener
    {
        void onNightModeChanged(boolean isNight);
    }
}
