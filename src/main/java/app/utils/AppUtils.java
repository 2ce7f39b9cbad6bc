/*
 * Static helpers for a book-reading app: unit conversion, toasts, analytics events, clipboard and
 * device-id checks, book and chapter persistence through the shared DAO session, image loading,
 * AES, colour interpolation, URL-scheme routing, and expiry checks on timestamped byte payloads.
 * Most methods read global state through App.instance, PrefManager.getInstance() and
 * AppDatabase.getDaoSession(), so the application object and those singletons must be ready before
 * any call. The analytics methods all start from getEventParams, which itself calls getDeviceId.
 * isExpired relies on isTimedPayload, indexOfByte and copyRange to validate and slice the payload
 * header.
 */
package app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bytedance.sdk.openadsdk.core.tracking.AdSlot;
import com.bytedance.sdk.openadsdk.l.s;
import com.liulishuo.filedownloader.IThreadPoolMonitor;
import com.liulishuo.filedownloader.model.FileDownloadModel;
import com.liulishuo.filedownloader.util.FileDownloadExecutors;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.mtzxs.ydcjdbdnsl.R;
import app.prefs.AccountManager;
import app.book.sort.IntHolder;
import app.book.sort.ChapterIndexLock;
import app.book.sort.ReadTimeComparator;
import app.book.sort.UpTimeComparator;
import app.database.AppDatabase;
import app.util.LocaleConfig;
import app.pref.PrefManager;
import app.view.TextBuilder;
import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.dao.ChapterDao;
import com.cydetro.bookreader.dao.ZBookDao;
import com.cydetro.bookreader.widget.refreshview.recyclerview.BaseRecyclerAdapter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.internal.util.ExceptionHelper;

import java.io.ByteArrayInputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Requires API 21 or later. Every member is static, so the class is only used through its name.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AppUtils {

    /**
     * Static context shared process-wide; the lint suppression is needed because a static Context
     * field can outlive the component it came from.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    /**
     * Declared volatile so a value written on one thread is seen by readers on other threads
     * without further locking.
     */
    public static volatile Function<Callable<Scheduler>, Scheduler> initHandler;
    public static volatile Function<Scheduler, Scheduler> transformHandler;

    /**
     * Both branches get the same context, slot and tag. Which implementation is built depends only
     * on the boolean returned by s.l(context).
     */
    public static c.e.a.a.a.a.c createForContext(Context context, AdSlot adSlot, String tag) {
        if (s.l(context)) {
            return new c.e.a.a.a.a.b(context, adSlot, tag);
        }
        return new c.e.a.a.a.a.a(context, adSlot, tag);
    }

    /**
     * Stores the chapter under the key bookId + "_CHAPTER", the same key getChapterInfo reads. The
     * lock on ChapterIndexLock.class serialises writers that use the same lock; the read in
     * getChapterInfo takes no lock.
     */
    public static void saveChapterIndex(String bookId, int chapter) {
        synchronized (ChapterIndexLock.class) {
            PrefManager.getInstance().putInt(bookId + "_CHAPTER", chapter);
        }
    }


    /**
     * Rounds half away from zero by adding the sign times 0.5 before truncation. With density 2.0,
     * dp 1.3 gives 2.6 + 0.5 = 3.1, so 3; dp -1.3 gives -2.6 - 0.5 = -3.1, so -3.
     */
    public static int dpToPx(float dp) {
        float density = getDisplayMetrics().density;
        int sign = dp >= 0.0f ? 1 : -1;
        return (int) ((dp * density) + (sign * 0.5f));
    }

    /**
     * Sends the event with the base parameter map from getEventParams and no extra keys.
     */
    public static void logEvent(String eventId) {
        Map<String, String> eventParams = getEventParams();
        MobclickAgent.onEvent(App.instance, eventId, eventParams);
    }


    public static void showToast(String string) {
        Toast.makeText(App.instance, string, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(int resid) {
        Toast.makeText(App.instance, App.instance.getString(resid), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns false when the connectivity service is missing, when there is no active network, or
     * when the active network reports it is not connected.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A clipboard that contains this device's own id returns false at once. A clipboard starting
     * with the prefix is committed synchronously under OTHERDEVICEID; otherwise the stored value,
     * or "" if none, is used. The result is true only when HASHUIFU is not yet set and that value
     * has the prefix. For example, with an empty clipboard, a previously stored prefixed value and
     * HASHUIFU unset, the method returns true.
     */
    public static boolean checkClipboardCopy() {
        String textFromClipboard = getClipboardText();
        if (textFromClipboard.contains(getDeviceId()))
            return false;

        String otherDeviceId = "";
        boolean needCopy = false;
        if (textFromClipboard.startsWith("dev_copy_qz_")) {
            PrefManager prefManager = PrefManager.getInstance();
            prefManager.editor.putString("OTHERDEVICEID", textFromClipboard);
            prefManager.editor.commit();
            otherDeviceId = textFromClipboard;
        } else {
            otherDeviceId = PrefManager.getInstance().prefs.getString("OTHERDEVICEID", otherDeviceId);
        }
        if (!PrefManager.getInstance().prefs.getBoolean("HASHUIFU", false)
                && otherDeviceId.startsWith("dev_copy_qz_")) {
            needCopy = true;
        }
        return needCopy;
    }

    /**
     * Builds a fresh mutable HashMap on each call, so callers may add keys without affecting other
     * events. Gender is "M" when AccountManager.isUserGman() is true and "F" otherwise.
     */
    public static Map<String, String> getEventParams() {
        String gender;
        if (AccountManager.isUserGman()) {
            gender = "M";
        } else {
            gender = "F";
        }
        String language = LocaleConfig.language;
        Map<String, String> params = new HashMap<>();
        params.put("us_id ", getDeviceId());
        params.put("us_xb", gender);
        params.put("us_lang", language);
        params.put("de_vr", Build.VERSION.RELEASE);
        return params;
    }

    /**
     * Takes the property value, drops its first character and parses the rest as an integer. A
     * value like "V12" gives 12, which is at least 6, so the result is true. An empty or
     * non-numeric value returns false because the NumberFormatException is swallowed.
     */
    public static boolean isMiuiV6OrAbove() {
        boolean isV6OrAbove = false;
        String systemProperty = getSystemProperty("ro.miui.ui.version.name", "");
        String systemProperty2 = !TextUtils.isEmpty(systemProperty) ? getSystemProperty("ro.miui.ui.version.name", "") : "";
        if (!systemProperty2.isEmpty()) {
            try {
                if (Integer.parseInt(systemProperty2.substring(1)) >= 6) {
                    isV6OrAbove = true;
                }
            } catch (NumberFormatException e) {
            }
        }
        return isV6OrAbove;
    }

    /**
     * The integer version code is turned into text by string concatenation. Any lookup failure
     * returns "".
     */
    public static String getVersionCode() {
        String versionCode = "";
        try {
            versionCode = "" + App.instance.getPackageManager().getPackageInfo(App.instance.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            versionName = App.instance.getPackageManager().getPackageInfo(App.instance.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Loads every book ordered by PutFirstTime descending, then re-sorts with UpTimeComparator
     * when SORTTYPE is 0 (also the default) or ReadTimeComparator otherwise. Collections.sort is
     * stable, so books the comparator treats as equal keep the PutFirstTime-descending order from
     * the query.
     */
    public static List<ZBook> getSortedBooks() {
        int sortType = PrefManager.getInstance().prefs.getInt("SORTTYPE", 0);
        List<ZBook> mbooks = AppDatabase.getDaoSession().zBookDao.queryBuilder().orderDesc(ZBookDao.Properties.PutFirstTime).list();
        if (sortType == 0) {
            Collections.sort(mbooks, new UpTimeComparator());
        } else {
            Collections.sort(mbooks, new ReadTimeComparator());
        }
        return mbooks;
    }

    /**
     * Counts by loading the full list into memory and taking its size.
     */
    public static int getBookCount() {
        return AppDatabase.getDaoSession().zBookDao.queryBuilder().list().size();
    }


    /**
     * Reads only the first item of the primary clip. A missing manager, no clip or an empty clip
     * all give "", so callers never get null.
     */
    public static String getClipboardText() {
        String text = "";
        ClipboardManager clipboardManager = (ClipboardManager) App.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!(clipboardManager == null || !clipboardManager.hasPrimaryClip() || clipboardManager.getPrimaryClip().getItemCount() <= 0)) {
            text = String.valueOf(clipboardManager.getPrimaryClip().getItemAt(0).getText());
        }
        return !TextUtils.isEmpty(text) ? text : "";
    }

    /**
     * The transforms run in order, centre-crop first and then rounded corners of 2 dp, so the
     * corners are cut on the cropped image. The colour placeholder shows while loading and the
     * mipmap is shown on failure.
     */
    public static void loadCover(String url, ImageView imageView) {
        Glide.with(App.instance)
                .load(url)
                .placeholder(R.color.D8D8D8)
                .transform(new CenterCrop(), new RoundedCorners(dpToPxInt(2)))
                .error(R.mipmap.ic_defbook)
                .into(imageView);
    }

    /**
     * 获取搜索记录
     */
    public static List<String> getSearchHistory() {
        // Reverses a Base64 plus Java-serialization encoding: the stored string is Base64-decoded
        // and read back as a single serialized List. It returns null when the key is absent or
        // when decoding or deserialization throws a checked exception; each catch closes both
        // streams. The Throwable branch closes the streams and rethrows.
        List list = null;
        PrefManager prefManager = PrefManager.getInstance();
        if (prefManager.prefs.contains("key_search_history")) {
            ObjectInputStream objectInputStream = null;
            byte[] decode = Base64.decode(prefManager.prefs.getString("key_search_history", null), Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decode);
            try {
                objectInputStream = new ObjectInputStream(byteArrayInputStream);
                list = (List) objectInputStream.readObject();
                try {
                    byteArrayInputStream.close();
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (StreamCorruptedException e2) {
                e2.printStackTrace();
                try {
                    byteArrayInputStream.close();
                    if (objectInputStream != null) {
                        objectInputStream.close();
                    }
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            } catch (IOException e4) {
                e4.printStackTrace();
                try {
                    byteArrayInputStream.close();
                    if (objectInputStream != null) {
                        objectInputStream.close();
                    }
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            } catch (ClassNotFoundException e6) {
                e6.printStackTrace();
                try {
                    byteArrayInputStream.close();
                    if (objectInputStream != null) {
                        objectInputStream.close();
                    }
                } catch (IOException e7) {
                    e7.printStackTrace();
                }
            } catch (Throwable th) {
                try {
                    byteArrayInputStream.close();
                    if (objectInputStream != null) {
                        objectInputStream.close();
                    }
                } catch (IOException e8) {
                    e8.printStackTrace();
                }
                throw th;
            }
        }
        return list;
    }

    /**
     * Uses scaledDensity, so the result follows the user's font-size setting. The +0.5 rounds
     * positive values to the nearest pixel.
     */
    public static int spToPx(int sp) {
        return (int) ((sp * getDisplayMetrics().scaledDensity) + 0.5f);
    }

    /**
     * The framework converts dp to px and the cast truncates toward zero without rounding, unlike
     * dpToPxDensity.
     */
    public static int dipToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Defaults to chapter 1 when no index was saved for the book.
     */
    public static IntHolder getChapterInfo(String bookId) {
        return new IntHolder(PrefManager.getInstance().getInt(bookId + "_CHAPTER", 1));
    }

    public static int spToPxWithContext(Context context, float sp) {
        return (int) ((context.getResources().getDisplayMetrics().scaledDensity * sp) + 0.5f);
    }


    /**
     * Derives a name-based UUID from the UTF-8 bytes of Settings.Secure.ANDROID_ID, so the same
     * ANDROID_ID always yields the same string. It returns "" only if the UTF-8 encoding is
     * reported as unsupported.
     */
    public static String getDeviceId() {
        UUID uuid = null;
        try {
            uuid = UUID.nameUUIDFromBytes(Settings.Secure.getString(App.instance.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes("utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return uuid == null ? "" : uuid.toString();
    }

    /**
     * Reaches the hidden android.os.SystemProperties.get(key, default) through reflection, because
     * that class is not part of the public SDK. Any reflective failure logs and returns
     * defaultValue.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            return (String) cls.getMethod("get", new Class[]{String.class, String.class}).invoke(cls, new Object[]{key, defaultValue});
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Zero returns the counting string. From 10000 upward the count is given in units of ten
     * thousand with integer division, so 25000 is formatted as 2. Below that the raw count goes
     * into the peoples string.
     */
    public static String formatPeopleCount(int count) {
        if (count == 0) {
            return App.getResString(R.string.counting);
        }
        String string;
        String plain = String.format(App.getResString(R.string.peoples), count);
        int tenThousands = count / 10000;
        if (count >= 10000) {
            string = String.format(App.getResString(R.string.peoplesmill), tenThousands);
        } else {
            string = plain;
        }
        return string;
    }

    /**
     * The sRGB encoding curve, the inverse of srgbToLinear: a linear segment below 0.0031308,
     * otherwise 1.055 * f^(1/2.4) - 0.055.
     */
    public static float linearToSrgb(float f) {
        return f <= 0.0031308f ? f * 12.92f : (float) ((Math.pow(f, 0.4166666567325592d) * 1.0549999475479126d) - 0.054999999701976776d);
    }

    /**
     * Integer version of dpToPx with the same half-away-from-zero rounding: at density 1.5, dp 3
     * gives 4.5 + 0.5 = 5.0, so 5.
     */
    public static int dpToPxInt(int dp) {
        float density = getDisplayMetrics().density;
        int sign = dp >= 0 ? 1 : -1;
        return (int) ((dp * density) + (sign * 0.5f));
    }

    /**
     * praise is multiplied by 10 and rounded, then divided by 100 and offset by 2. For praise 35:
     * round(350) = 350, 350 / 100 + 2 = 5.5, giving "5.5". Ratings of 10 or more are clamped just
     * below 10, which formats as "9.9". A formatting exception returns "".
     */
    public static String formatRating(double praise) {
        String format;
        try {
            double round = Math.round(10.0d * praise);
            double rating = (round / 100.0d) + 2.0d;
            if (rating >= 10.0d) {
                rating = 9.899999618530273d;
            }
            format = new DecimalFormat("0.0").format(rating);
        } catch (Exception e) {
            format = "";
        }
        return ("0".equals(format) || "0.0".equals(format)) ? "" : "10.0".equals(format) ? "9.9" : format;
    }

    /**
     * Forwards to parseKeyframesWithScale with the scale flag set to true.
     */
    public static AnimatableFloatValue parseAnimation(JsonReader jsonReader, LottieComposition lottieComposition) throws IOException {
        return parseKeyframesWithScale(jsonReader, lottieComposition, true);
    }

    /**
     * A null book is ignored. Otherwise the row is deleted through the DAO.
     */
    public static void deleteBook(ZBook book) {
        if (book != null) {
            AppDatabase.getDaoSession().zBookDao.delete(book);
        }
    }

    public static DisplayMetrics getDisplayMetrics() {
        return App.instance.getResources().getDisplayMetrics();
    }

    /**
     * GET_GIDS is only a flag for the lookup. An installed package is detected by getPackageInfo
     * succeeding, and NameNotFoundException means it is not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start an activity from a non-Activity context. Any
     * exception, including no app handling the URI, is swallowed, so callers get no signal of
     * failure.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * The key and IV strings become bytes with the platform default charset. AES needs a 16, 24 or
     * 32 byte key and CBC a 16 byte IV; any other length makes the Cipher calls throw, and the
     * exception goes to the caller.
     */
    public static byte[] aesEncrypt(String iv, String key, byte[] bytes) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
        instance.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
        return instance.doFinal(bytes);
    }

    /**
     * The sRGB decoding curve: values up to 0.04045 are divided by 12.92, others become ((f +
     * 0.055) / 1.055)^2.4.
     */
    public static float srgbToLinear(float f) {
        return f <= 0.04045f ? f / 12.92f : (float) Math.pow((0.055f + f) / 1.055f, 2.4000000953674316d);
    }

    /**
     * Uses the view's window token, so the view must be attached to a window for the call to find
     * the keyboard's window.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Empty or null ids return false without a query. greenDAO's unique() throws if more than one
     * row matches.
     */
    public static boolean hasBook(String _id) {
        if (TextUtils.isEmpty(_id)) {
            return false;
        }
        if (AppDatabase.getDaoSession().zBookDao.queryBuilder().where(ZBookDao.Properties._id.eq(_id)).build().unique() != null) {
            return true;
        }
        return false;
    }

    /**
     * Starts from the base map, then adds the two pairs. A key equal to a base key overwrites that
     * base value.
     */
    public static void logEventWithParams(String eventId, String key1, String value1, String key2, String value2) {
        Map<String, String> eventParams = getEventParams();
        eventParams.put(key1, value1);
        eventParams.put(key2, value2);
        MobclickAgent.onEvent(App.instance, eventId, eventParams);
    }

    public static String formatString(String string, int i) {
        return String.format(string, i);
    }

    /**
     * The flag is passed straight to Lottie's AnimatableValueParser.parseFloat.
     */
    public static AnimatableFloatValue parseKeyframesWithScale(JsonReader jsonReader, LottieComposition lottieComposition, boolean isDp) throws IOException {
        return AnimatableValueParser.parseFloat(jsonReader, lottieComposition, isDp);
    }

    /**
     * The parent is cast to ViewGroup; a detached view with a null parent is left alone.
     */
    public static void removeFromParent(View view) {
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        }
    }

    /**
     * A book counts as saved only if a row with its _id exists and that row's putFirstTime is
     * non-empty. A stored row with an empty putFirstTime returns false.
     */
    public static boolean isBookSaved(ZBook book) {
        if (book == null || book._id == null) {
            return false;
        }
        ZBook saved = AppDatabase.getDaoSession().zBookDao.queryBuilder().where(ZBookDao.Properties._id.eq(book._id)).build().unique();
        if (saved == null) {
            return false;
        }
        if (!TextUtils.isEmpty(saved.putFirstTime)) {
            return true;
        }
        return false;
    }


    /**
     * When either dimension exceeds the request, both ratios are rounded and the smaller one is
     * used. For a 4000x3000 image and a 1000x1000 request, widthRatio is 4 and heightRatio is 3,
     * so 3 is returned. Images that fit already return 1.
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round(((float) height) / ((float) reqHeight));
            int widthRatio = Math.round(((float) width) / ((float) reqWidth));
            if (heightRatio >= widthRatio) {
                inSampleSize = widthRatio;
            } else {
                inSampleSize = heightRatio;
            }
        }
        return inSampleSize;
    }


    /**
     * A regular file at folderPath is deleted first so mkdirs can create a directory there. The
     * returned File has ".temp" appended to the name and is not itself created on disk.
     */
    public static File getTempFile(String folderPath, String fileName) {
        File fileCacheDir = new File(folderPath);
        if (fileCacheDir.isFile()) {
            fileCacheDir.delete();
        }
        if (!fileCacheDir.exists()) {
            fileCacheDir.mkdirs();
        }
        return new File(fileCacheDir, TextBuilder.concat(fileName, ".temp"));
    }

    /**
     * Same directory preparation as getTempFile, but the name is used as given. Only the directory
     * is created; the returned File may not exist yet.
     */
    public static File getOrCreateFile(String folderPath, String fileName) {
        File fileCacheDir = new File(folderPath);
        if (fileCacheDir.isFile()) {
            fileCacheDir.delete();
        }
        if (!fileCacheDir.exists()) {
            fileCacheDir.mkdirs();
        }
        return new File(fileCacheDir, fileName);
    }

    /**
     * 数据头部是否为13位时间戳、'-' 以及以空格结尾的有效期
     */
    public static boolean isTimedPayload(byte[] payload) {
        // The header needs digits at bytes 0-12, '-' at byte 13, and the first space no earlier
        // than byte 15, so the TTL text between them is at least one byte. A space anywhere before
        // byte 15 makes indexOfByte return a smaller index and the check fail.
        return payload != null
                && payload.length > 15
                && payload[13] == '-'
                && indexOfByte(payload, ' ') > 14;
    }


    /**
     * Returns the index of the first match or -1. The char is compared against each byte by
     * numeric value, so only single-byte ASCII characters can match.
     */
    public static int indexOfByte(byte[] arr, char b) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == b) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Behaves like Arrays.copyOfRange: if to runs past the end of original, the extra bytes of the
     * result stay zero. A negative range throws IllegalArgumentException.
     */
    public static byte[] copyRange(byte[] original, int from, int to) {
        int newLength = to - from;
        if (newLength < 0)
            throw new IllegalArgumentException(from + " > " + to);
        byte[] copy = new byte[newLength];
        System.arraycopy(original, from, copy, 0,
                Math.min(original.length - from, newLength));
        return copy;
    }

    public static int getColor(Context context, int colorId) {
        return context.getResources().getColor(colorId);
    }

    /**
     * Same pattern as logEventWithParams with three extra pairs, added in order so a later equal
     * key wins.
     */
    public static void logEventMultiParams(String eventId, String key1, String value1, String key2, String value2, String key3, String value3) {
        Map<String, String> eventParams = getEventParams();
        eventParams.put(key1, value1);
        eventParams.put(key2, value2);
        eventParams.put(key3, value3);
        MobclickAgent.onEvent(App.instance, eventId, eventParams);
    }


    /**
     * 在线性色彩空间中对两个ARGB颜色进行插值
     */
    public static int interpolateColor(float fraction, int startColor, int endColor) {
        // Identical colours return at once, skipping the conversions. Alpha is interpolated
        // directly, while red, green and blue are decoded to linear light with srgbToLinear, mixed
        // through TextBuilder.lerp, and re-encoded with linearToSrgb before each channel is
        // rounded and packed back into ARGB bit positions.
        if (startColor == endColor) {
            return startColor;
        }
        float startAlpha = ((float) ((startColor >> 24) & 255)) / 255.0f;
        float srgbToLinear = srgbToLinear(((float) ((startColor >> 16) & 255)) / 255.0f);
        float srgbToLinear2 = srgbToLinear(((float) ((startColor >> 8) & 255)) / 255.0f);
        float srgbToLinear3 = srgbToLinear(((float) (startColor & 255)) / 255.0f);
        float srgbToLinear4 = srgbToLinear(((float) ((endColor >> 16) & 255)) / 255.0f);
        float srgbToLinear5 = srgbToLinear(((float) ((endColor >> 8) & 255)) / 255.0f);
        float srgbToLinear6 = srgbToLinear(((float) (endColor & 255)) / 255.0f);
        float lerp = TextBuilder.lerp(((float) ((endColor >> 24) & 255)) / 255.0f, startAlpha, fraction, startAlpha);
        float lerp2 = TextBuilder.lerp(srgbToLinear4, srgbToLinear, fraction, srgbToLinear);
        float lerp3 = TextBuilder.lerp(srgbToLinear5, srgbToLinear2, fraction, srgbToLinear2);
        float lerp4 = TextBuilder.lerp(srgbToLinear6, srgbToLinear3, fraction, srgbToLinear3);
        return (Math.round(255.0f * lerp) << 24) | (Math.round(linearToSrgb(lerp2) * 255.0f) << 16) | (Math.round(linearToSrgb(lerp3) * 255.0f) << 8) | Math.round(linearToSrgb(lerp4) * 255.0f);
    }

    /**
     * Registering a null receiver for the sticky battery broadcast returns its last Intent without
     * keeping a registration. The raw "level" extra is returned, or -1 when there is no Intent or
     * no extra.
     */
    public static int getBatteryLevel(Context context) {
        int level = -1;
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus != null) {
            level = batteryStatus.getIntExtra("level", -1);
        }
        return level;
    }

    /**
     * The LinkedBlockingQueue has no capacity bound, so tasks beyond threadCount wait in the queue
     * without being rejected.
     */
    public static ThreadPoolExecutor newThreadPool(int threadCount, String name) {
        return createThreadPool(threadCount, new LinkedBlockingQueue<Runnable>(), name);
    }

    /**
     * getSearchHistory expects the value under this key to be a Base64 string of a serialized
     * List.
     */
    public static void saveSearchHistory(Object history) {
        PrefManager.getInstance().putObject("key_search_history", history);
    }

    /**
     * One-pair variant of the logging helpers; the pair is added to a fresh base map.
     */
    public static void logEventPair(String eventId, String key, String value) {
        Map<String, String> eventParams = getEventParams();
        eventParams.put(key, value);
        MobclickAgent.onEvent(App.instance, eventId, eventParams);
    }

    /**
     * insertOrReplace overwrites an existing row with the same key instead of failing; null is
     * ignored.
     */
    public static void saveBook(ZBook book) {
        if (book != null) {
            AppDatabase.getDaoSession().zBookDao.insertOrReplace(book);
        }
    }

    /**
     * Pool construction is delegated entirely to FileDownloadExecutors.newDefaultThreadPool with
     * the given queue and name.
     */
    public static ThreadPoolExecutor createThreadPool(int threadCount, LinkedBlockingQueue<Runnable> queue, String name) {
        return FileDownloadExecutors.newDefaultThreadPool(threadCount, queue, name);
    }


    /**
     * brightness is a percentage; values of 5 or less become 5, so the window is never set below
     * 0.05 by this method. For example, 50 becomes 0.5.
     */
    public static void setBrightness(int brightness, Activity activity) {
        if (brightness <= 5) {
            brightness = 5;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.screenBrightness = brightness / 100.0f;
        window.setAttributes(attributes);
    }

    /**
     * Delay is 200 ms scaled by (1 + |i| / i2) and capped at 500. With i 100 and i2 200, (0.5 + 1)
     * * 200 = 300. A zero i always gives 0.
     */
    public static int calculateDelay(int i, int i2) {
        int abs = (int) ((((float) Math.abs(i)) / i2 + 1.0f) * 200.0f);
        if (i == 0) {
            abs = 0;
        }
        return Math.min(abs, 500);
    }


    /**
     * Uses the ten-thousands format from 10000 up and the thousands format from 1000 up, both
     * rounded half up: 15000 becomes 1.5 + 0.5 = 2, and 2500 becomes 3. Negative counts fall
     * through both checks and are shown as 0.
     */
    public static String formatWordCount(int words) {
        if (words / 10000 > 0) {
            return String.format(App.getResString(R.string.wordmilling),
                    (int) (words / 10000.0f + 0.5d));
        }
        if (words / 1000 > 0) {
            return String.format(App.getResString(R.string.wordsthouands),
                    (int) (words / 1000.0f + 0.5d));
        }
        if (words < 0) {
            words = 0;
        }
        return String.format(App.getResString(R.string.words), words);
    }

    /**
     * Adds 0.5 before truncation, so positive values round to the nearest pixel.
     */
    public static int dpToPxDensity(Context context, float dp) {
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    /**
     * Returns true when the URL is handled here and the caller should not load it. http(s) URLs
     * are taken only if they contain ".apk", which is opened externally. Every non-http URL
     * returns true: the two payment schemes open only if their packages are installed, the listed
     * schemes are dropped silently, and anything else is opened.
     */
    public static boolean handleUrlScheme(Activity activity, String url) {
        if (url.startsWith("http")) {
            if (url.contains(".apk")) {
                openUrl(activity, url);
                return true;
            }
            return false;
        }
        if (url.contains("alipays")) {
            if (isPackageInstalled(activity, "com.eg.android.AlipayGphone")) {
                openUrl(activity, url);
            }
        } else if (url.contains("weixin://wap/pay")) {
            if (isPackageInstalled(activity, "com.tencent.mm")) {
                openUrl(activity, url);
            }
        } else if (!(url.contains("tbopen:")
                || url.contains("openapp.jdmobile:")
                || url.contains("jdmobile:")
                || url.contains("zhihu:")
                || url.contains("vipshop:")
                || url.contains("youku:")
                || url.contains("uclink:")
                || url.contains("ucbrowser:")
                || url.contains("newsapp:")
                || url.contains("sinaweibo:")
                || url.contains("suning:")
                || url.contains("pinduoduo:")
                || url.contains("qtt:")
                || url.contains("baiduboxapp:")
                || url.contains("baiduhaokan:"))) {
            openUrl(activity, url);
        }
        return true;
    }

    /**
     * Saves one at a time through saveBook, so null elements are skipped and each book is a
     * separate insertOrReplace.
     */
    public static void saveBooks(List<ZBook> lists) {
        for (int i = 0; i < lists.size(); i++) {
            saveBook(lists.get(i));
        }
    }

    /**
     * 列表是否未滚动到顶端
     */
    public static boolean canScrollUp(RecyclerView recyclerView) {
        // Only BaseRecyclerAdapter lists are checked; others return false. The result is true when
        // the first fully visible position is above 0. For staggered grids the smallest non -1
        // position across spans is used, and if every span reports -1 the value stays
        // Integer.MAX_VALUE, which also gives true. Any other layout manager throws.
        int firstVisible = Integer.MAX_VALUE;
        boolean scrolled = false;
        if (recyclerView.getAdapter() instanceof BaseRecyclerAdapter) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                firstVisible = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                firstVisible = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] positions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(positions);
                for (int span = 0; span < positions.length; span++) {
                    if (positions[span] != -1 && positions[span] < firstVisible) {
                        firstVisible = positions[span];
                    }
                }
            } else {
                throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
            if (firstVisible > 0) {
                scrolled = true;
            }
            return scrolled;
        }
        return false;
    }

    /**
     * Counterpart of aesEncrypt with the same key, IV and charset rules. Wrong key or padding
     * makes doFinal throw to the caller.
     */
    public static byte[] aesDecrypt(String iv, String key, byte[] bytes) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
        instance.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
        return instance.doFinal(bytes);
    }

    /**
     * Any Throwable from the function goes to RxJava's ExceptionHelper.wrapOrThrow, so checked
     * exceptions surface unchecked and callers need no throws clause.
     */
    public static <T, R> R applyOrThrow(Function<T, R> function, T t) {
        try {
            return function.apply(t);
        } catch (Throwable th) {
            throw ExceptionHelper.wrapOrThrow(th);
        }
    }

    /**
     * Returns null both when the setting is missing and when the lookup throws.
     */
    public static String getSystemSetting(Context context, String name) {
        try {
            return Settings.System.getString(context.getContentResolver(), name);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isPositive(int i) {
        return i > 0;
    }

    public static boolean isNegative(int i) {
        return i < 0;
    }

    /**
     * Reads in 8192-character chunks with FileReader, which uses the platform default charset, and
     * returns the whole text; an empty file gives "". Any Exception closes the reader and returns
     * null, while other Throwables close it and are rethrown.
     */
    public static String readFile(File file) {
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(file);
            char[] buffer = new char[8192];
            CharArrayWriter charArrayWriter = new CharArrayWriter();
            while (true) {
                int read = fileReader.read(buffer);
                if (read > 0) {
                    charArrayWriter.write(buffer, 0, read);
                } else {
                    String text = charArrayWriter.toString();
                    try {
                        fileReader.close();
                    } catch (Exception e) {
                    }
                    return text;
                }
            }
        } catch (Exception e2) {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception e3) {
                }
            }
            return null;
        } catch (Throwable th) {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception e4) {
                }
            }
            throw th;
        }
    }

    /**
     * Thin pass-through to FileDownloadHelper.inspectAndInflowDownloaded; the result comes from
     * that helper unchanged.
     */
    public static boolean notifyCompletedIfExists(int id, String path, boolean forceReDownload, boolean flowDirectly) {
        return FileDownloadHelper.inspectAndInflowDownloaded(id, path, forceReDownload, flowDirectly);
    }


    /**
     * Passes the id, model, monitor and flag straight to
     * FileDownloadHelper.inspectAndInflowDownloading.
     */
    public static boolean notifyWarn(int id, FileDownloadModel model, IThreadPoolMonitor monitor, boolean flowDirectly) {
        return FileDownloadHelper.inspectAndInflowDownloading(id, model, monitor, flowDirectly);
    }

    /**
     * Empty ids are ignored so no unfiltered delete runs. The bulk delete leaves already-loaded
     * Chapter entities in greenDAO's session cache.
     */
    public static void deleteChapters(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        AppDatabase.getDaoSession().chapterDao.queryBuilder().where(ChapterDao.Properties.Id.eq(bookId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }


    /**
     * Delegates to FileDownloadHelper.inspectAndInflowConflictPath with the bytes already
     * downloaded and both paths.
     */
    public static boolean notifyConflict(int id, long sofar, String tempPath, String targetPath, IThreadPoolMonitor monitor) {
        return FileDownloadHelper.inspectAndInflowConflictPath(id, sofar, tempPath, targetPath, monitor);
    }

    /**
     * 按数据头部的时间戳与有效期（秒）判断是否已过期
     */
    public static boolean isExpired(byte[] response) {
        // Splits the header into the 13-byte millisecond timestamp and the TTL text between '-'
        // and the first space. Leading zeros are stripped from the timestamp before parsing. The
        // payload is expired when now exceeds timestamp + TTL * 1000; with TTL "60" that is 60000
        // ms after the timestamp. Payloads without a valid header are never reported expired.
        String[] result = null;
        if (isTimedPayload(response)) {
            result = new String[]{
                    new String(copyRange(response, 0, 13)),
                    new String(copyRange(response, 14, indexOfByte(response, ' ')))
            };
        }
        if (result != null && result.length == 2) {
            String time = result[0];
            String ttl = result[1];
            while (time.startsWith("0")) {
                time = time.substring(1, time.length());
            }
            java.lang.Long l = Long.valueOf(time);
            java.lang.Long ttlMillis = Long.valueOf(ttl);
            if (System.currentTimeMillis() > l + ttlMillis * 1000) {
                return true;
            }
        }
        return false;
    }
}
