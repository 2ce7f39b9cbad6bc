/*
 * Reading-style settings panel for brightness, font size, bold, line spacing, page-turn style and
 * background. initViews builds seven ReadStyle backgrounds, inflates read_setting, seeds each
 * control from ReaderSettings and installs handlers that update the settings singleton, persist
 * the value through PrefManager and call the ThemeListener. Brightness is written to the
 * activity's window, so setCallback must supply the activity and listener before those controls
 * are used. BgPageAdapter reports background taps back through onItemSelected, and OperateUI
 * drives refresh and syncBgSelection.
 */
package com.cydetro.bookreader.widget.page.layout;

import app.pref.PrefManager;
import app.reader.page.ReadStyle;
import app.reader.page.ReaderSettings;
import reader.ui.listener.BrightnessSeekListener;
import app.utils.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.ui.activity.ReadActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读样式设置面板
 *
 * 功能：
 *  - 屏幕亮度与跟随系统
 *  - 字号、加粗、行距
 *  - 翻页方式（hidepre / amultor / downOrUp / roll）
 *  - 阅读背景
 */
public class ThemeUI extends FrameLayout implements BgPageAdapter.OnBgSelectListener
{
    /**
     * Filled once in initViews; getBgs returns this same list object, so callers share it with the
     * adapter.
     */
    public List<ReadStyle> bgList = new ArrayList<>();
    public AppCompatSeekBar brightnessBar;
    public TextView autoBrightnessToggle;
    public TextView fontSizeText;
    public TextView spacingText;
    public ImageView increaseFontButton, decreaseFontButton;
    public ImageView increaseSpacingButton, decreaseSpacingButton;
    public RecyclerView bgRecycler;
    public TextView moreButton, boldToggle;
    public BgPageAdapter bgAdapter;
    public ThemeListener listener;
    public TextView skipHideButton, skipMultiButton, skipDownButton, skipRollButton;
    public ReadActivity activity;
    public final ReaderSettings settings = ReaderSettings.getInstance();

    /**
     * 主题配置变化回调
     */
    public interface ThemeListener
    {
        void onFontChanged();

        void onThemeSelected(int position, ReadStyle pageBackground);

        void onMoreSettings();

        void onSkipStyleChanged();
    }

    public ThemeUI(Context context)
    {
        super(context);
        initViews(context);
    }

    public ThemeUI(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public ThemeUI(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context)
    {
        // Builds styles for indices 0 through 6 before inflation so the adapter set further down
        // has its items.
        bgList.clear();
        for (int i = 0; i < 7; i++)
        {
            ReadStyle bg = settings.buildStyle(i, getContext());
            bgList.add(bg);
        }
        //当前布局页面
        View view = LayoutInflater.from(context).inflate(R.layout.read_setting, this);
        brightnessBar = view.findViewById(R.id.progressLight);
        // The bar starts at the stored light level; its changes are handled by
        // BrightnessSeekListener, which is given this panel.
        brightnessBar.setProgress(settings.getLevelLight());
        brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
        autoBrightnessToggle = view.findViewById(R.id.tvSystem);
        autoBrightnessToggle.setSelected(settings.isSystemBrightness());
        autoBrightnessToggle.setOnClickListener(v ->
        {
            // The new mode is the opposite of the stored one; turning auto on hands brightness
            // back to the system, turning it off reapplies the stored level.
            boolean isSystem = !settings.isSystemBrightness();
            AppUtils.logEventPair("du_sets_click", "bright", isSystem ? "auto_on" : "auto_off");
            autoBrightnessToggle.setSelected(isSystem);
            settings.setSystemBrightness(isSystem);
            if (isSystem)
                setSystemBrightness();
            else
                setBrightness(settings.getLevelLight());
        });

        increaseFontButton = view.findViewById(R.id.jia);
        // The font handlers use fontSizeText, which is looked up a few lines below; that works
        // because they only run on a later tap.
        increaseFontButton.setOnClickListener(v ->
        {
            // Grows by one only while below 40, so 40 is the ceiling: 39 becomes 40 and a further
            // tap neither persists nor notifies. The size is stored under "TESTSIZE".
            int textSize = settings.textSize;
            if (textSize < 40)
            {
                textSize++;
                settings.textSize = textSize;
                PrefManager prefs = PrefManager.getInstance();
                prefs.editor.putInt("TESTSIZE", textSize);
                prefs.editor.commit();
                String size = String.valueOf(textSize);
                AppUtils.logEventPair("du_sets_click", "wodsize", size);
                fontSizeText.setText(size);
                listener.onFontChanged();
            }
        });
        decreaseFontButton = view.findViewById(R.id.jian);
        decreaseFontButton.setOnClickListener(v ->
        {
            // Shrinks by one only while above 10, so 10 is the floor; persisting and notifying
            // match the increase button.
            int textSize = settings.textSize;
            if (textSize > 10)
            {
                textSize--;
                settings.textSize = textSize;
                PrefManager prefs = PrefManager.getInstance();
                prefs.editor.putInt("TESTSIZE", textSize);
                prefs.editor.commit();
                String size = String.valueOf(textSize);
                AppUtils.logEventPair("du_sets_click", "wodsize", size);
                fontSizeText.setText(size);
                listener.onFontChanged();
            }
        });
        fontSizeText = view.findViewById(R.id.font);
        boldToggle = view.findViewById(R.id.boldSelect);
        boldToggle.setSelected(settings.bold);
        boldToggle.setOnClickListener(v ->
        {
            boolean isBold = !settings.bold;
            AppUtils.logEventPair("du_sets_click", "wodsize", boldToggle.isSelected() ? "b_on" : "b_off");
            settings.bold = isBold;
            PrefManager prefs = PrefManager.getInstance();
            prefs.editor.putBoolean("BOLD", isBold);
            prefs.editor.commit();
            boldToggle.setSelected(isBold);
            listener.onFontChanged();
        });

        boldToggle.setSelected(settings.bold);
        // Shows the stored size now that fontSizeText has been found.
        fontSizeText.setText(String.valueOf(settings.textSize));
        increaseSpacingButton = view.findViewById(R.id.jialine);
        increaseSpacingButton.setOnClickListener(v ->
        {
            // Steps up by 0.1 only while at or below 2.9, so the top is about 3.0; the label shows
            // one decimal, e.g. 1.5 becomes "1.6". The value is stored under "SPACINGLINE".
            float spacingLine = settings.spacingLine;
            if (spacingLine <= 2.9f)
            {
                spacingLine += 0.1f;
                settings.spacingLine = spacingLine;
                PrefManager prefs = PrefManager.getInstance();
                prefs.editor.putFloat("SPACINGLINE", spacingLine);
                prefs.editor.commit();
                String linespace = String.format("%.1f", spacingLine);
                AppUtils.logEventPair("du_sets_click", "lingsize", linespace);
                spacingText.setText(linespace);
                listener.onFontChanged();
            }
        });
        decreaseSpacingButton = view.findViewById(R.id.jianline);
        decreaseSpacingButton.setOnClickListener(v ->
        {
            // Steps down by 0.1 only while above 1.0, so about 1.0 is the floor; persisting and
            // notifying match the increase button.
            float spacingLine = settings.spacingLine;
            if (spacingLine > 1.0f)
            {
                spacingLine -= 0.1f;

                settings.spacingLine = spacingLine;
                PrefManager prefs = PrefManager.getInstance();
                prefs.editor.putFloat("SPACINGLINE", spacingLine);
                prefs.editor.commit();
                String linespace = String.format("%.1f", spacingLine);
                AppUtils.logEventPair("du_sets_click", "lingsize", linespace);
                spacingText.setText(linespace);
                listener.onFontChanged();
            }
        });
        spacingText = view.findViewById(R.id.space);
        spacingText.setText(String.format("%.1f", settings.spacingLine));
        // The four page-turn buttons map to styles 0 to 3; each tap saves the style through
        // setSkipStyle before the listener is told.
        skipHideButton = view.findViewById(R.id.hidepre);
        skipHideButton.setOnClickListener(v ->
        {
            setSkipStyle(0);
            listener.onSkipStyleChanged();
        });

        skipMultiButton = view.findViewById(R.id.amultor);
        skipMultiButton.setOnClickListener(v ->
        {
            setSkipStyle(1);
            listener.onSkipStyleChanged();
        });

        skipDownButton = view.findViewById(R.id.downOrUp);
        skipDownButton.setOnClickListener(v ->
        {
            setSkipStyle(2);
            listener.onSkipStyleChanged();
        });

        skipRollButton = view.findViewById(R.id.roll);
        skipRollButton.setOnClickListener(v ->
        {
            setSkipStyle(3);
            listener.onSkipStyleChanged();
        });
        // Restores the saved style's highlight; because setSkipStyle also persists, the stored
        // value is written again even when unchanged.
        setSkipStyle(settings.skipStyle);
        bgRecycler = view.findViewById(R.id.recyclerBg);
        bgRecycler.addItemDecoration(new CustomItemDecoration(AppUtils.dpToPxInt(12)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        int style = settings.styleIndex;
        // Requested before the adapter exists; LinearLayoutManager keeps the position pending and
        // scrolls to the stored style on its first layout.
        layoutManager.scrollToPositionWithOffset(style, 0);
        bgRecycler.setLayoutManager(layoutManager);
        // The adapter reports taps back to this panel through OnBgSelectListener.
        bgAdapter = new BgPageAdapter(ThemeUI.this);
        bgAdapter.setItems(bgList);
        bgRecycler.setAdapter(bgAdapter);
        syncBgSelection();
        moreButton = view.findViewById(R.id.moresetting);
        moreButton.setOnClickListener(v -> listener.onMoreSettings());
    }

    public List<ReadStyle> getBgs()
    {
        return bgList;
    }

    public void setCallback(ReadActivity readActivity, ThemeListener listener)
    {
        this.listener = listener;
        this.activity = readActivity;
    }

    /**
     * Clears all four selections, then selects one; a value outside 0 to 3 leaves none selected
     * but is still stored in settings and under "SKPISTYLE".
     */
    public final void setSkipStyle(int which)
    {
        skipHideButton.setSelected(false);
        skipMultiButton.setSelected(false);
        skipDownButton.setSelected(false);
        skipRollButton.setSelected(false);
        switch (which)
        {
            case 0:
                skipHideButton.setSelected(true);
                break;
            case 1:
                skipMultiButton.setSelected(true);
                break;
            case 2:
                skipDownButton.setSelected(true);
                break;
            case 3:
                skipRollButton.setSelected(true);
                break;
        }
        settings.skipStyle = which;
        PrefManager prefs = PrefManager.getInstance();
        prefs.editor.putInt("SKPISTYLE", which);
        prefs.editor.commit();
    }

    /**
     * 设置当前跟随系统的屏幕亮度效果。
     */
    public void setSystemBrightness()
    {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // -1 is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, so the window follows the
        // system brightness again.
        params.screenBrightness = -1f;
        activity.getWindow().setAttributes(params);
    }

    public void refresh()
    {
        // With system brightness on, the window is left as it is; otherwise the stored level is
        // reapplied.
        boolean isSystem = settings.isSystemBrightness();
        if (!isSystem)
            setBrightness(settings.getLevelLight());
    }

    @Override
    public void onItemSelected(int position, ReadStyle bg)
    {
        // Without a listener the tap changes nothing, not even the stored index; the value stored
        // is the style's own index rather than the adapter position.
        if (this.listener != null)
        {
            settings.setStyleIndex(bg.index);
            this.listener.onThemeSelected(position, bg);
        }
    }

    public void syncBgSelection()
    {
        // Reads the stored index, highlights it in the adapter and writes the same value back
        // through setStyleIndex.
        int currentIndex = settings.styleIndex;
        bgAdapter.selectItem(currentIndex);
        settings.setStyleIndex(currentIndex);
    }

    public void setBrightness(int level)
    {
        // Levels below 1 are raised to 1, then divided by 255 for the window: 128 gives about
        // 0.50, and 0 gives 1/255, about 0.004.
        if (level < 1)
            level = 1;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = (level * 1.0f) / 255;
        activity.getWindow().setAttributes(params);
    }
}
