/*
 * Holds the reader's display and input settings as public fields, read from PrefManager
 * preferences each time an instance is constructed, normally once through getInstance. The
 * constructor first builds seven color schemes, then reads the preferences, then calls
 * loadBackground. loadBackground picks the saved style's background (custom file, asset image,
 * stored color or built-in) and ends in loadStyleColors, which sets the font color and the status
 * bar flag. Setters update the matching field where there is one and commit the preference at
 * once. styleIndex indexes colorSchemes, so it must stay within 0 to 6.
 */
package app.reader.page;

import app.utils.AppUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.App;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.pref.PrefManager;

public class ReaderSettings {


    //是否设置图片
    public boolean graphChangeSelf;


    //通知栏
    public boolean showStatusBar;

    //是否显示底层虚拟菜单
    public boolean showNavi;

    //是否是亮底
    public boolean statusBarBlack;
    /**
     * Seven maps, one per style index 0 to 6. FONTTEXTCOLOR and TEXTBG hold resolved colors,
     * ISBGCOLOR is 1 in each, and SBBLACK is 1 for styles 0 to 2 and 0 for styles 3 to 6.
     */
    public List<Map<String, Integer>> colorSchemes;


    //前图索引
    public int styleIndex = 0;

    //段落首写和段前间距


    public int indent;
    public float spacingLine;
    public float graphSpacing;
    public int paddingLeft, paddingRight, paddingTop, paddingBottom;
    public int textSize;
    public boolean touchTurn;
    public boolean volumeSkip;
    /**
     * Set by loadStyleColors, from the per-style stored color or else the scheme's default.
     */
    public int fontColor;
    //是否自动滚动
    public int autoSize;
    public int autoSizeSmall = 200;
    public int autoSizeLarge = 2000;
    //是否支持连续触发下翻页
    public boolean keepNextTouch;
    public String fontPath;
    public boolean bold;
    public boolean hideTitle;
    public boolean showBattery;
    public boolean separateLine;
    /**
     * Set by loadBackground from a custom file, an asset or a built-in drawable; it is null when
     * nothing was decoded.
     */
    public Bitmap bgBitmap;
    public int bgColor;
    //是否是颜色
    public boolean bgIsColor;

    public int tipPaddingLeft;
    public int tipPaddingTop;
    public int tipPaddingRight;
    public int tipPaddingBottom;
    public int skipStyle;
    public int naviColor;
    public float textSpacing;
    public boolean copyWordSupport;

    //听书类型
    public int listenType = 0;

    /**
     * Holds the shared instance that getInstance builds.
     */
    public static ReaderSettings instance;

    /**
     * Double-checked locking builds the instance once. The first call reads preferences and may
     * decode a background bitmap on the calling thread.
     */
    public static ReaderSettings getInstance() {
        if (instance == null) {
            synchronized (ReaderSettings.class) {
                if (instance == null) {
                    instance = new ReaderSettings();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so new ReaderSettings() gives a separate copy reloaded from
     * preferences, not the shared instance.
     */
    public ReaderSettings() {
        if (colorSchemes == null) {
            colorSchemes = new ArrayList<>();
            // List position is the style index, so map k uses readtv(k+1) and readbgcolor(k+1).
            Map<String, Integer> map1 = new HashMap<>();
            map1.put("FONTTEXTCOLOR", getColorRes(R.color.readtv1));
            map1.put("ISBGCOLOR", 1);
            map1.put("TEXTBG", getColorRes(R.color.readbgcolor1));
            map1.put("SBBLACK", 1);
            colorSchemes.add(map1);
            Map<String, Integer> map2 = new HashMap<>();
            map2.put("FONTTEXTCOLOR", getColorRes(R.color.readtv2));
            map2.put("ISBGCOLOR", 1);
            map2.put("TEXTBG", getColorRes(R.color.readbgcolor2));
            map2.put("SBBLACK", 1);
            colorSchemes.add(map2);
            Map<String, Integer> map3 = new HashMap<>();
            map3.put("FONTTEXTCOLOR", getColorRes(R.color.readtv3));
            map3.put("ISBGCOLOR", 1);
            map3.put("TEXTBG", getColorRes(R.color.readbgcolor3));
            map3.put("SBBLACK", 1);
            colorSchemes.add(map3);
            Map<String, Integer> map4 = new HashMap<>();
            map4.put("FONTTEXTCOLOR", getColorRes(R.color.readtv4));
            map4.put("ISBGCOLOR", 1);
            map4.put("TEXTBG", getColorRes(R.color.readbgcolor4));
            map4.put("SBBLACK", 0);
            colorSchemes.add(map4);
            Map<String, Integer> map5 = new HashMap<>();
            map5.put("FONTTEXTCOLOR", getColorRes(R.color.readtv5));
            map5.put("ISBGCOLOR", 1);
            map5.put("TEXTBG", getColorRes(R.color.readbgcolor5));
            map5.put("SBBLACK", 0);
            colorSchemes.add(map5);
            Map<String, Integer> map6 = new HashMap<>();
            map6.put("FONTTEXTCOLOR", getColorRes(R.color.readtv6));
            map6.put("ISBGCOLOR", 1);
            map6.put("TEXTBG", getColorRes(R.color.readbgcolor6));
            map6.put("SBBLACK", 0);
            colorSchemes.add(map6);
            Map<String, Integer> map7 = new HashMap<>();
            map7.put("FONTTEXTCOLOR", getColorRes(R.color.readtv7));
            map7.put("ISBGCOLOR", 1);
            map7.put("TEXTBG", getColorRes(R.color.readbgcolor7));
            map7.put("SBBLACK", 0);
            colorSchemes.add(map7);
        }

        graphChangeSelf = PrefManager.getInstance().prefs.getBoolean("GRAPHCHANGESELF", false);
        showStatusBar = PrefManager.getInstance().prefs.getBoolean("SBSHOW", true);
        showNavi = PrefManager.getInstance().prefs.getBoolean("NAVISHOW", true);
        indent = PrefManager.getInstance().prefs.getInt("INDENT", 2);
        // Keys are used exactly as spelled here, "TESTSIZE" included; a value stored under any
        // other spelling is not read.
        textSize = PrefManager.getInstance().prefs.getInt("TESTSIZE", 20);
        touchTurn = PrefManager.getInstance().prefs.getBoolean("TOUCHTURN", true);
        volumeSkip = PrefManager.getInstance().prefs.getBoolean("VOLUMESKIP", true);
        PrefManager.getInstance().prefs.getBoolean("CILCKSKIP", false);
        spacingLine = PrefManager.getInstance().getFloat("SPACINGLINE", 1f);
        graphSpacing = PrefManager.getInstance().getFloat("GRAPHSPACING", 1f);
        autoSize = PrefManager.getInstance().prefs.getInt("AUTOSIZE", 500);
        // Values above 2000 fall back to 200, so a stored 3000 becomes 200 while 1500 is kept.
        if (autoSize > autoSizeLarge) {
            autoSize = autoSizeSmall;
        }
        keepNextTouch = PrefManager.getInstance().prefs.getBoolean("KEEPNEXTTOUCH", false);
        fontPath = PrefManager.getInstance().prefs.getString("PATHFONT", null);
        PrefManager.getInstance().prefs.getInt("MODIFYLAN", 0);
        bold = PrefManager.getInstance().prefs.getBoolean("BOLD", false);
        hideTitle = PrefManager.getInstance().prefs.getBoolean("HIDETITLE", true);
        showBattery = PrefManager.getInstance().prefs.getBoolean("SHOWBATTERY", true);
        separateLine = PrefManager.getInstance().prefs.getBoolean("SEPARATELINE", false);
        PrefManager.getInstance().prefs.getInt("SCREENTIME", 0);
        paddingLeft = PrefManager.getInstance().prefs.getInt("PLEFT", 16);
        paddingTop = PrefManager.getInstance().prefs.getInt("PTOP", 0);
        paddingRight = PrefManager.getInstance().prefs.getInt("PRIGHT", 16);
        paddingBottom = PrefManager.getInstance().prefs.getInt("PBOTTOM", 0);
        tipPaddingLeft = PrefManager.getInstance().prefs.getInt("PLEFTTIP", 16);
        tipPaddingTop = PrefManager.getInstance().prefs.getInt("PTOPTIP", 20);
        tipPaddingRight = PrefManager.getInstance().prefs.getInt("PRIGHTTIP", 16);
        tipPaddingBottom = PrefManager.getInstance().prefs.getInt("PBOTTOMTIP", 0);
        skipStyle = PrefManager.getInstance().prefs.getInt("SKPISTYLE", 0);
        naviColor = PrefManager.getInstance().prefs.getInt("NAVICOLOR", 0);
        // Stored as an int and widened to float.
        textSpacing = PrefManager.getInstance().prefs.getInt("TEXTSPACING", 0);
        copyWordSupport = PrefManager.getInstance().prefs.getBoolean("COPWORDSUPPORT", true);
        listenType = PrefManager.getInstance().prefs.getInt("LISTENTYPE", 2);
        // Called last because it reads colorSchemes and sets styleIndex, bgBitmap, bgColor,
        // bgIsColor and the style colors.
        loadBackground();
    }

    /**
     * isColor false returns a ColorDrawable of color and records that color in bgColor; isColor
     * true returns the current bgBitmap. Either way, bgIsColor is overwritten with the negation of
     * isColor.
     */
    public Drawable buildBackground(Context context, boolean isColor, int color) {
        bgIsColor = !isColor;
        if (bgIsColor) {
            bgColor = color;
            return new ColorDrawable(bgColor);
        } else {
            return new BitmapDrawable(context.getResources(), bgBitmap);
        }
    }

    /**
     * Defaults to true when nothing is stored.
     */
    public boolean isSystemBrightness() {
        return PrefManager.getInstance().prefs.getBoolean("SYSTEM", true);
    }

    public boolean isNotchSupported() {
        return PrefManager.getInstance().prefs.getBoolean("LIUHAISUPPORT", true);
    }

    //判断状态栏是否是黑色
    public final void loadStyleColors() {
        // A stored "SBBLACK"+index overrides the scheme's flag, so style 3 with nothing stored
        // takes SBBLACK 0 and gives false. A stored font color is used only when it is non-zero,
        // so style 2 with FONTCOLOR2 at 0 takes its color from readtv3.
        statusBarBlack = PrefManager.getInstance().getBoolean("SBBLACK" + styleIndex,
                colorSchemes.get(styleIndex).get("SBBLACK") != 0);
        fontColor = FontColorStore.getFontColor(styleIndex) != 0 ?
                FontColorStore.getFontColor(styleIndex) :
                colorSchemes.get(styleIndex).get("FONTTEXTCOLOR");
    }

    public void setVolumeSkip(boolean volumeSkip) {
        this.volumeSkip = volumeSkip;
        PrefManager prefManager = PrefManager.getInstance();
        prefManager.editor.putBoolean("VOLUMESKIP", volumeSkip);
        prefManager.editor.commit();
    }

    /**
     * Only persisted, since there is no field for it; isSystemBrightness reads the preference back
     * on each call.
     */
    public void setSystemBrightness(boolean systemBrightness) {
        PrefManager prefManager = PrefManager.getInstance();
        prefManager.editor.putBoolean("SYSTEM", systemBrightness);
        prefManager.editor.commit();
    }

    public void setNotchSupported(boolean notchSupported) {
        PrefManager prefManager = PrefManager.getInstance();
        prefManager.editor.putBoolean("LIUHAISUPPORT", notchSupported);
        prefManager.editor.commit();
    }

    /**
     * getLevelLight returns this stored value in preference to the system brightness.
     */
    public void setLevelLight(int levelLight) {
        PrefManager prefManager = PrefManager.getInstance();
        prefManager.editor.putInt("LEVELLIGHT", levelLight);
        prefManager.editor.commit();
    }


    /**
     * Indices 0 to 6 select readbgcolor1 to 7 and readbg1 to 7. Any other index keeps readbgcolor1
     * and readbg1, so 9 gives the same color and drawable as 0 but style.index 9. useDrawable is
     * left as ReadStyle sets it.
     */
    public ReadStyle buildStyle(int index, Context context) {
        ReadStyle style = new ReadStyle();
        int color = context.getResources().getColor(R.color.readbgcolor1);
        switch (index) {
            case 0:
                color = context.getResources().getColor(R.color.readbgcolor1);
                break;
            case 1:
                color = context.getResources().getColor(R.color.readbgcolor2);
                break;
            case 2:
                color = context.getResources().getColor(R.color.readbgcolor3);
                break;
            case 3:
                color = context.getResources().getColor(R.color.readbgcolor4);
                break;
            case 4:
                color = context.getResources().getColor(R.color.readbgcolor5);
                break;
            case 5:
                color = context.getResources().getColor(R.color.readbgcolor6);
                break;
            case 6:
                color = context.getResources().getColor(R.color.readbgcolor7);
                break;
        }
        style.color = color;
        style.index = index;
        int drawableId = R.drawable.readbg1;
        switch (index) {
            case 0:
                drawableId = R.drawable.readbg1;
                break;
            case 1:
                drawableId = R.drawable.readbg2;
                break;
            case 2:
                drawableId = R.drawable.readbg3;
                break;
            case 3:
                drawableId = R.drawable.readbg4;
                break;
            case 4:
                drawableId = R.drawable.readbg5;
                break;
            case 5:
                drawableId = R.drawable.readbg6;
                break;
            case 6:
                drawableId = R.drawable.readbg7;
                break;
        }
        style.drawableId = drawableId;
        return style;
    }

    /**
     * Resolves through App.context, so that context must be set before the first ReaderSettings is
     * built.
     */
    public final int getColorRes(int id) {
        return App.context.getResources().getColor(id);
    }

    /**
     * Per-style image path stored under "BGPATH"+index; null when none is saved.
     */
    public String getBgPath(int styleIndex) {
        return PrefManager.getInstance().getString("BGPATH" + styleIndex, null);
    }

    //获取自定义背景索引
    public int getCustomBgIndex(int styleIndex) {
        return PrefManager.getInstance().getInt("BGCUSTOM" + styleIndex, 0);
    }

    //获取前图索引并完成初始化前图
    public void loadBackground() {
        styleIndex = PrefManager.getInstance().prefs.getInt("DRAWABLEINDEX", 0);
        int customBg = getCustomBgIndex(styleIndex);
        // A custom image is tried only when a path is also stored for this style.
        if (customBg == 2 || customBg == 3) {
            String path = getBgPath(styleIndex);
            if (path != null) {
                bgIsColor = false;
                path = getBgPath(styleIndex);
                DisplayMetrics displayMetrics = App.context.getResources().getDisplayMetrics();
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;
                if (customBg == 2) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the image bounds. The sample size worked out
                    // from screen width, screen height and those bounds is then used to decode a
                    // reduced bitmap.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    options.inSampleSize = AppUtils.calculateInSampleSize(width, height, options);
                    options.inJustDecodeBounds = false;
                    bgBitmap = BitmapFactory.decodeFile(path, options);
                } else {
                    AssetManager am = App.context.getAssets();
                    Bitmap bitmap = null;
                    InputStream is = null;
                    try {
                        is = am.open(path);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(is, null, options);
                        options.inSampleSize = AppUtils.calculateInSampleSize(width, height, options);
                        options.inJustDecodeBounds = false;
                        // The bounds pass consumes the asset stream, so the stream is closed and
                        // opened again for the real decode.
                        is.close();

                        is = am.open(path);
                        Bitmap decoded = BitmapFactory.decodeStream(is, null, options);
                        is.close();
                        bitmap = decoded;
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (Exception ignore) {
                        }
                    }
                    bgBitmap = bitmap;
                }
                // Only a decoded bitmap ends the method here. A missing path or failed decode
                // falls through, and since BGCUSTOM is then 2 or 3, not 1, the built-in style is
                // used.
                if (bgBitmap != null) {
                    loadStyleColors();
                    return;
                }
            }
        }
        // 默认框架色彩
        if (getCustomBgIndex(styleIndex) == 1) {
            bgIsColor = true;
            bgColor = PrefManager.getInstance().getInt("BGCOLOR" + styleIndex, getColorRes(R.color.readbgcolor1));
            loadStyleColors();
            return;
        }
        ReadStyle style = buildStyle(styleIndex, App.context);
        // Decoded the same way: bounds first, then subsampled to the screen size.
        if (style.useDrawable) {
            DisplayMetrics displayMetrics = App.context.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            int id = style.drawableId;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(App.context.getResources(), id, options);
            options.inSampleSize = AppUtils.calculateInSampleSize(width, height, options);
            options.inJustDecodeBounds = false;
            bgBitmap = BitmapFactory.decodeResource(
                    App.context.getResources(), id, options);
        }
        // Reached for every built-in style: a drawable style shows the bitmap decoded just above.
        bgIsColor = !style.useDrawable;
        // bgColor comes from the scheme's TEXTBG even when a drawable is shown.
        bgColor = colorSchemes.get(styleIndex).get("TEXTBG");
        loadStyleColors();
    }

    /**
     * Persists the index and refreshes only the font color and status bar flag; bgBitmap and
     * bgColor keep their values until loadBackground runs again.
     */
    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
        PrefManager prefManager = PrefManager.getInstance();
        prefManager.editor.putInt("DRAWABLEINDEX", styleIndex);
        prefManager.editor.commit();
        loadStyleColors();
    }

    public void setTouchTurn(boolean touchTurn) {
        this.touchTurn = touchTurn;
        PrefManager prefManager = PrefManager.getInstance();
        prefManager.editor.putBoolean("TOUCHTURN", touchTurn);
        prefManager.editor.commit();
    }

    /**
     * The current system brightness, or 0 when it cannot be read, is only the default; a stored
     * "LEVELLIGHT" takes precedence.
     */
    public int getLevelLight() {
        ContentResolver resolver = App.context.getContentResolver();
        int brightness;
        try {
            brightness = Settings.System.getInt(resolver, "screen_brightness");
        } catch (Settings.SettingNotFoundException e) {
            brightness = 0;
        }
        return PrefManager.getInstance().prefs.getInt("LEVELLIGHT", brightness);
    }
}
