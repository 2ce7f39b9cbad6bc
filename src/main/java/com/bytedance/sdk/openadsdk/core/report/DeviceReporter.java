/*
 * Sends a device and app report to a remote endpoint on one background thread, at most once per
 * ten minutes unless forced, and passes the server's reply to a response handler. report() checks
 * the device id and the throttle, records the time and queues run(). run() builds the JSON body in
 * buildReportData, optionally encodes it and posts it. The callback unwraps a coded reply, checks
 * a header signature and hands the JSON to the handler, falling back to handler.reload()
 * otherwise. In multi-process mode, package-scoped broadcasts received by ReportReceiver share
 * lastReportTime and handler reloads across processes, and static helpers read or delete stored
 * preference data.
 */
package com.bytedance.sdk.openadsdk.core.report;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.sdk.component.codec.text.ConfigStrings;
import com.bytedance.sdk.component.codec.text.KeyStrings;
import com.bytedance.sdk.component.codec.text.PathStrings;
import com.bytedance.sdk.component.codec.text.RequestStrings;
import com.bytedance.sdk.component.codec.text.extra.action.ActionStrings;
import com.bytedance.sdk.component.codec.text.extra.field.ExtraFieldStrings;
import com.bytedance.sdk.component.encoded.constant.BroadcastStrings;
import com.bytedance.sdk.component.encoded.constant.FieldStrings;
import com.bytedance.sdk.component.encoded.constant.FileStrings;
import com.bytedance.sdk.component.network.NetResponse;
import com.bytedance.sdk.component.network.callback.NetCallback;
import com.bytedance.sdk.component.network.request.BaseRequest;
import com.bytedance.sdk.component.network.request.PostRequest;
import com.bytedance.sdk.component.utils.FileHelper;
import com.bytedance.sdk.component.utils.Logger;
import com.bytedance.sdk.component.utils.NetworkUtils;
import com.bytedance.sdk.component.utils.PayloadCodec;
import com.bytedance.sdk.component.utils.SignUtils;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.NetworkInfo;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.network.AdNetwork;
import com.bytedance.sdk.openadsdk.util.TrackingUtils;
import com.bytedance.sdk.openadsdk.util.RuntimeInfo;
import com.bytedance.sdk.openadsdk.util.AdDeviceCheck;
import com.bytedance.sdk.openadsdk.multipro.MultiProcess;
import ext.device.ident.api.core.provider.DeviceIdProvider;
import ext.digest.api.core.base.impl.util.hash.HashHelper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceReporter implements Runnable {

    /**
     * Single shared instance created lazily by getInstance; volatile so the double-checked locking
     * there publishes a fully built object.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile DeviceReporter instance;

    /**
     * Wall-clock millis of the last queued report, shared by every instance in the process. It
     * starts at 0, so the first report() passes the throttle because elapsed is huge. Written by
     * report() and by ReportReceiver when another process broadcasts its time.
     */
    public static final AtomicLong lastReportTime = new AtomicLong(0L);
    /**
     * Set true after the first reply the handler accepts without throwing; nothing in this class
     * sets it back to false.
     */
    public static volatile boolean dataReady = false;

    /**
     * Receives parsed server replies and is asked to reload when there is no network or the
     * request fails or returns an unusable reply.
     */
    public final ResponseHandler handler;
    public final Context context;
    /**
     * Single-thread executor, so queued runs execute one after another and never in parallel.
     */
    public final Executor executor;
    /**
     * When true, compressIfEnabled passes the body through PayloadCodec.encode before it is sent.
     */
    public static boolean encryptEnabled = true;

    public DeviceReporter(ResponseHandler handler) {
        // Falls back to the config object from AppContextHolder when no handler is given.
        this.handler = handler != null ? handler : AppContextHolder.getConfig();
        this.context = AppContextHolder.getContext();
        this.executor = Executors.newSingleThreadExecutor();

        // The receiver is registered only in multi-process mode; a failed registration is
        // swallowed and leaves this process without cross-process sync.
        if (MultiProcess.isEnabled()) {
            try {
                IntentFilter filter = new IntentFilter(ActionStrings.decode(""));
                // From API 33 the flagged overload is required, and RECEIVER_NOT_EXPORTED keeps
                // other apps from delivering to this receiver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(new ReportReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(new ReportReceiver(), filter);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Only the call that creates the instance uses its handler argument; every later call ignores
     * it.
     */
    public static DeviceReporter getInstance(ResponseHandler handler) {
        if (instance == null) {
            synchronized (DeviceReporter.class) {
                if (instance == null) {
                    instance = new DeviceReporter(handler);
                }
            }
        }
        return instance;
    }

    /**
     * Non-static inner class so onReceive can reach the enclosing instance's handler.
     */
    public class ReportReceiver extends BroadcastReceiver {
        private ReportReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            // Action 1 carries another process's report time. Action 2 signals a finished report
            // so this process reloads its handler. A missing extra yields -1 and is ignored.
            int action = intent.getIntExtra(BroadcastStrings.decode(""), -1);

            if (action == 1) {
                long time = intent.getLongExtra(BroadcastStrings.decode(""), -1);
                // Non-positive or missing times, with a default of -1, are dropped so the throttle
                // is not reset to a bogus value.
                if (time > 0) {
                    lastReportTime.set(time);
                }
            } else if (action == 2) {
                try {
                    if (handler != null) {
                        handler.reload();
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Static accessor used by the anonymous network callback in run() to reach the handler.
     */
    public static ResponseHandler getHandler(DeviceReporter ref) {
        return ref.handler;
    }

    /**
     * Sends action 1 with the time, limited by setPackage to this app's own package. A
     * non-positive time or a null context sends nothing.
     */
    public static void broadcastLastReportTime(long time) {
        if (time <= 0) return;
        if (AppContextHolder.getContext() == null) return;

        try {
            Intent intent = new Intent();
            intent.setAction(BroadcastStrings.decode(""));
            intent.putExtra(BroadcastStrings.decode(""), 1);
            intent.putExtra(BroadcastStrings.decode(""), time);
            intent.setPackage(AppContextHolder.getContext().getPackageName());
            AppContextHolder.getContext().sendBroadcast(intent);
        } catch (Throwable ignored) {}
    }

    /**
     * Sends action 2 to this app's package so receivers in other processes reload their handler.
     */
    public static void broadcastReportDone() {
        if (AppContextHolder.getContext() == null) return;

        try {
            Intent intent = new Intent();
            intent.setAction(BroadcastStrings.decode(""));
            intent.putExtra(BroadcastStrings.decode(""), 2);
            intent.setPackage(AppContextHolder.getContext().getPackageName());
            AppContextHolder.getContext().sendBroadcast(intent);
        } catch (Throwable ignored) {}
    }

    /**
     * Example: last report at 1,000,000 ms and now at 1,300,000 ms gives elapsed 300,000 <
     * 600,000, so a non-forced call returns, while syncNow true proceeds. The time is stored
     * before the work runs, so a failed request still holds off non-forced reports for ten
     * minutes.
     */
    public void report(boolean syncNow) {
        try {
            if (isDeviceIdEmpty()) return;

            long now = System.currentTimeMillis();
            long elapsed = now - lastReportTime.get();

            // Reports at most once every ten minutes unless forced
            if (!syncNow && elapsed < 600000L) {
                return;
            }

            lastReportTime.set(now);
            if (MultiProcess.isEnabled()) {
                broadcastLastReportTime(now);
            }
            // Hands the work to the executor thread; report() returns without waiting for the
            // request.
            executor.execute(this);

        } catch (Throwable e) {
            Logger.error(RequestStrings.decode(""), RequestStrings.decode(""), e);
        }
    }

    /**
     * Delegates to TrackingUtils.flush; run() calls it both on the offline path and after
     * enqueuing the request.
     */
    public void flush() {
        TrackingUtils.flush();
    }

    /**
     * True when the SDK's device id is null or empty; report() and run() both stop early in that
     * case.
     */
    private boolean isDeviceIdEmpty() {
        return TextUtils.isEmpty(AdSdkManager.getInstance().getDeviceId());
    }

    @Override
    public void run() {
        // With no network no request is built; the handler reloads and tracking is flushed
        // instead.
        if (!NetworkUtils.isAvailable(context)) {
            try {
                handler.reload();
            } catch (Throwable ignored) {}
            flush();
            return;
        }

        // Checked again because the device id may change between report() queueing this and the
        // executor running it.
        if (isDeviceIdEmpty()) return;

        Logger.info(RequestStrings.decode(""), RequestStrings.decode(""));

        // buildReportData catches its own exceptions inside its try block, so the body can be
        // partial.
        JSONObject reportData = buildReportData();
        PostRequest request = AdNetwork.getInstance().getClient().newRequest();

        // If setting the URL or header throws, the request is still enqueued with whatever was
        // set.
        try {
            request.setUrl(AdDeviceCheck.buildApiUrl(RequestStrings.decode("")));
            request.addHeader(RequestStrings.decode(""), AdDeviceCheck.getHeaderValue());
        } catch (Exception ignored) {}

        request.setBody(compressIfEnabled(reportData).toString());

        // Runs asynchronously. Any reply that is not a success with a non-empty body that parses
        // as JSON ends in handler.reload() below.
        request.enqueue(new NetCallback() {
            @Override
            public void onResponse(BaseRequest call, NetResponse response) {
                if (response != null && response.isSuccess() && !TextUtils.isEmpty(response.getBody())) {
                    JSONObject resp = null;
                    String encryptedData = null;
                    try {
                        resp = new JSONObject(response.getBody());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A body that failed to parse leaves resp null and drops through to the
                    // fallback reload.
                    if (resp != null) {
                        int responseCode = resp.optInt(KeyStrings.decode(""), -1);
                        // Code 3 means the payload is wrapped and must be decoded first
                        if (responseCode == 3) {
                            // If decoding yields empty or unparseable text, resp stays the outer
                            // wrapper object and is still passed to the handler.
                            encryptedData = PayloadCodec.decode(resp.optString(KeyStrings.decode("")));
                            if (!TextUtils.isEmpty(encryptedData)) {
                                try {
                                    resp = new JSONObject(encryptedData);
                                } catch (Throwable e) {
                                    Logger.error(KeyStrings.decode(""), KeyStrings.decode(""), e);
                                }
                            }
                        }

                        // encryptedData is non-null only after the code-3 path; otherwise
                        // verifyResponse returns early and its finally block still records status
                        // 1.
                        try {
                            Map<String, String> headers = response.getHeaders();
                            verifyResponse(encryptedData, headers);
                        } catch (Throwable ignored) {
                        }

                        try {
                            // dataReady is set only when handleResponse returns normally.
                            getHandler(DeviceReporter.this).handleResponse(resp);
                            if (!isDataReady()) {
                                setDataReady(true);
                            }
                        } catch (Throwable ignored) {
                        }

                        if (MultiProcess.isEnabled()) {
                            broadcastReportDone();
                        }
                        // Returning here skips the fallback reload below, which is reserved for
                        // unusable replies.
                        return;
                    }
                }

                try {
                    getHandler(DeviceReporter.this).reload();
                } catch (Throwable ignored) {}
            }

            @Override
            public void onFailure(BaseRequest call, IOException e) {
                try {
                    getHandler(DeviceReporter.this).reload();
                } catch (Throwable ignored) {}
            }
        });

        // Flushes right after enqueuing, not after the response arrives.
        flush();
    }

    @NonNull
    private JSONObject buildReportData() {
        JSONObject data = new JSONObject();
        // Common parameters are added before the try block, so a failure there is not covered by
        // the catch at the end.
        AdDeviceCheck.appendCommonParams(data, true);

        try {
            int stored = AdSdkManager.getInstance().getVersionCode();

            Logger.debug(FieldStrings.decode(""), FieldStrings.decode("") + AppContextHolder.getConfig().getConfigVersion());

            data.put(FieldStrings.decode(""), Build.MODEL);
            data.put(FieldStrings.decode(""), AdDeviceCheck.getOsInfo());

            AppConfig cfg = AppContextHolder.getConfig();

            // The provider id and the runtime info are added only when the config enables the
            // matching field.
            if (cfg.isFieldEnabled(FieldStrings.decode(""))) {
                data.put(ExtraFieldStrings.decode(""), DeviceIdProvider.getInstance().getId());
            }

            data.put(FieldStrings.decode(""), stored);
            data.put(FieldStrings.decode(""), AdSdkManager.getInstance().getAppId());
            data.put(FieldStrings.decode(""), AdSdkManager.getInstance().getSdkVersion());

            Logger.info(FieldStrings.decode(""), FieldStrings.decode("") + AdSdkManager.getInstance().getAppId());

            if (cfg.isFieldEnabled(FieldStrings.decode(""))) {
                data.put(ExtraFieldStrings.decode(""), RuntimeInfo.getInfo());
            }

            data.put(FieldStrings.decode(""), NetworkUtils.getNetworkType(context));
            data.put(FieldStrings.decode(""), 1);
            data.put(FieldStrings.decode(""), 1);
            data.put(FieldStrings.decode(""), String.valueOf(Build.VERSION.RELEASE));
            data.put(FieldStrings.decode(""), FieldStrings.decode(""));
            data.put(FieldStrings.decode(""), NetworkInfo.getType());
            data.put(FieldStrings.decode(""), AdDeviceCheck.getDisplayInfo());
            data.put(FieldStrings.decode(""), AdDeviceCheck.getRomName());

            boolean isOem = AdDeviceCheck.isOemRom(context, AdDeviceCheck.getRomName());
            Logger.info(FieldStrings.decode(""), FieldStrings.decode("") + isOem);
            // The ROM check is sent as 1 for true and 2 for false.
            data.put(FieldStrings.decode(""), isOem ? 1 : 2);

            data.put(FieldStrings.decode(""), AdDeviceCheck.getHardwareInfo());
            data.put(FieldStrings.decode(""), Build.MANUFACTURER);
            data.put(ExtraFieldStrings.decode(""), NetworkInfo.getDetail(context));

            if (AdSdkManager.getInstance() != null && AdSdkManager.getInstance().getDeviceId() != null) {
                data.put(ExtraFieldStrings.decode(""), AdSdkManager.getInstance().getDeviceId());
            }

            // Seconds, not millis; the same value goes into the signed string so the receiver can
            // recompute the signature.
            long ts = System.currentTimeMillis() / 1000;
            data.put(ExtraFieldStrings.decode(""), ts);

            // Signature input is the device id, then the seconds timestamp, then a fixed suffix;
            // with no device id the empty string is signed.
            String signSource = AdSdkManager.getInstance() != null && AdSdkManager.getInstance().getDeviceId() != null
                    ? AdSdkManager.getInstance().getDeviceId() + ts + ExtraFieldStrings.decode("")
                    : "";

            data.put(ExtraFieldStrings.decode(""), SignUtils.sign(signSource));
            // Echoes values cached in preferences; "" and -2 mean no context or no cached state.
            data.put(ExtraFieldStrings.decode(""), getStoredConfig(context));
            data.put(ExtraFieldStrings.decode(""), getStoredCode(context));
            data.put(ExtraFieldStrings.decode(""), TrackingUtils.getTrackId());
            data.put(ExtraFieldStrings.decode(""), TrackingUtils.getTrackTime());
            data.put(ExtraFieldStrings.decode(""), ExtraFieldStrings.decode(""));

        } catch (Exception ignored) {}

        return data;
    }

    /**
     * Returns the encoded object when enabled, otherwise the same object unchanged.
     */
    private JSONObject compressIfEnabled(JSONObject raw) {
        if (encryptEnabled) {
            return PayloadCodec.encode(raw);
        }
        return raw;
    }

    /**
     * Returns the value just assigned.
     */
    public static boolean setDataReady(boolean ready) {
        return dataReady = ready;
    }

    public static boolean isDataReady() {
        return dataReady;
    }

    /**
     * The finally block writes a status on every path, including the early return: 1 for missing
     * input, missing or non-numeric headers, or a mismatch, otherwise the header's code. Example:
     * body "x", confirm 2, ts 5 hashes "x25", compared case-insensitively with the signature
     * header; on a match 2 is stored.
     */
    private void verifyResponse(String body, Map<String, String> headers) {
        int confirm = 1;
        try {
            if (body == null || TextUtils.isEmpty(body) || headers == null) {
                return;
            }

            // A missing or non-numeric header makes valueOf throw, and the catch resets confirm to
            // 1.
            confirm = Integer.valueOf(headers.get(ConfigStrings.decode("")));
            long ts = Long.valueOf(headers.get(ConfigStrings.decode("")));
            String sig = headers.get(ConfigStrings.decode(""));

            String toSign = body + confirm + ts;
            String correctSig = HashHelper.hash(toSign);

            boolean valid = correctSig != null && correctSig.equalsIgnoreCase(sig);
            if (!valid) {
                confirm = 1;
            }

        } catch (Throwable ignored) {
            confirm = 1;
        } finally {
            ReportStatus.setCode(confirm);
        }
    }

    /**
     * Integer.MIN_VALUE marks an absent key, so the cache counts as valid when either stored int
     * exists; a null context also counts as valid.
     */
    public static boolean isCacheValid(Context context) {
        if (context == null) return true;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int lastCode = prefs.getInt(KeyStrings.decode(""), Integer.MIN_VALUE);
        int lastUpdate = prefs.getInt(KeyStrings.decode(""), Integer.MIN_VALUE);

        return lastCode != Integer.MIN_VALUE || lastUpdate != Integer.MIN_VALUE;
    }

    /**
     * Returns -2 when there is no context or neither cache key is stored, and -1 when the cache
     * exists but this key is missing.
     */
    public static int getStoredCode(Context context) {
        if (context == null) return -2;
        if (!isCacheValid(context)) return -2;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(ConfigStrings.decode(""), -1);
    }

    /**
     * Reads the string under AppConfig.STORED_CONFIG_KEY; "" when absent or when there is no
     * context.
     */
    public static String getStoredConfig(Context context) {
        if (context == null) return "";

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(AppConfig.STORED_CONFIG_KEY, "");
    }

    /**
     * Locates one preferences file under the app data directory and removes it; any failure,
     * including a null context, is swallowed.
     */
    public static void clearLocalData() {
        try {
            Context ctx = AppContextHolder.getContext();

            File appLibDir;
            // API 24 added getDataDir; older versions climb two parents from a database path to
            // reach the data directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                appLibDir = new File(ctx.getDataDir(), PathStrings.decode(""));
            } else {
                File dbPath = ctx.getDatabasePath(FileStrings.decode(""));
                appLibDir = new File(dbPath.getParentFile().getParentFile(), FileStrings.decode(""));
            }

            File prefsDir = new File(appLibDir, FileStrings.decode(""));
            // Stops unless the path exists and is a regular file.
            if (!prefsDir.exists() || !prefsDir.isFile()) return;

            // Strips a suffix from the file name to get the name that the SharedPreferences calls
            // take.
            String prefsName = prefsDir.getName().replace(FileStrings.decode(""), "");

            // From API 24 deleteSharedPreferences removes it; earlier versions clear it through an
            // editor and then delete the file directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ctx.deleteSharedPreferences(prefsName);
            } else {
                SharedPreferences sp = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                sp.edit().clear().apply();
                FileHelper.deleteFile(prefsDir);
            }

        } catch (Throwable ignored) {}
    }
}
