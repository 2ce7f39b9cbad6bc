/*
 * Reader layout-settings panel with three toggle rows: sound, navigation bar and notch support.
 * Each row's click flips the value held in ReaderSettings, logs an analytics event and updates the
 * switch's selected state; the navigation and notch toggles also call the listener so the host can
 * relayout. Initial switch states are read from the settings when the panel is inflated.
 */
package com.cydetro.bookreader.widget.page.layout;

import app.pref.PrefManager;
import app.reader.page.ReaderSettings;
import app.utils.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mtzxs.ydcjdbdnsl.R;

/**
 * 阅读布局设置面板
 *
 * 功能：
 *  - 声音开关（soundswitch）
 *  - 显示底部导航栏（navswitch）
 *  - 刘海屏适配（lhswitch）
 */
public class OrientationUI extends FrameLayout
{
    public OrientationListener listener;
    public ImageView soundSwitch;
    public ImageView naviSwitch;
    public ImageView liuhaiSwitch;

    public final ReaderSettings settings = ReaderSettings.getInstance();

    /**
     * 布局设置变化回调
     */
    public interface OrientationListener
    {
        void onLayoutChanged();
    }

    public OrientationUI(Context context)
    {
        super(context);
        initViews(context);
    }

    public OrientationUI(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public OrientationUI(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.read_orientation, this);
        View soundItem = view.findViewById(R.id.itemSound);
        soundSwitch = view.findViewById(R.id.soundswitch);
        soundSwitch.setSelected(settings.volumeSkip);
        soundItem.setOnClickListener(v ->
        {
            // The new value comes from settings rather than the switch; the log label is picked
            // from the switch before it changes, so tapping while off logs "sound_on". This row
            // does not notify the listener.
            boolean enable = !settings.volumeSkip;
            AppUtils.logEventPair("du_sets_click", "switch", !soundSwitch.isSelected() ? "sound_on" : "sound_off");
            settings.setVolumeSkip(enable);
            soundSwitch.setSelected(enable);
        });
        View vNavi = view.findViewById(R.id.itemNavi);
        naviSwitch = view.findViewById(R.id.navswitch);
        naviSwitch.setSelected(settings.showNavi);
        vNavi.setOnClickListener(v ->
        {
            // Unlike the other rows, this one writes settings.showNavi directly and persists it
            // itself under "NAVISHOW" before updating the switch and notifying the listener.
            boolean isShow = !settings.showNavi;
            AppUtils.logEventPair("du_sets_click", "switch", !naviSwitch.isSelected() ? "menu_on" : "menu_off");
            settings.showNavi = isShow;
            PrefManager prefs = PrefManager.getInstance();
            prefs.editor.putBoolean("NAVISHOW", isShow);
            prefs.editor.commit();
            naviSwitch.setSelected(isShow);
            listener.onLayoutChanged();
        });
        View vLiuhai = view.findViewById(R.id.itemLH);
        liuhaiSwitch = view.findViewById(R.id.lhswitch);
        liuhaiSwitch.setSelected(settings.isNotchSupported());
        vLiuhai.setOnClickListener(v ->
        {
            // Logged from the switch's state before the toggle, so an unselected switch logs
            // "liuhai_on".
            AppUtils.logEventPair("du_sets_click", "switch", !liuhaiSwitch.isSelected() ? "liuhai_on" : "liuhai_off");
            boolean enable = !settings.isNotchSupported();
            settings.setNotchSupported(enable);
            liuhaiSwitch.setSelected(enable);
            listener.onLayoutChanged();
        });
    }

    /**
     * Must run before the navigation or notch rows are tapped, because their handlers call the
     * listener without a null check.
     */
    public void setCallback(OrientationListener orientationListener)
    {
        this.listener = orientationListener;
    }
}
