package com.bytedance.sdk.openadsdk.util;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

/**
 * Stand-in for the ByteDance ad SDK's device and request helpers (not served here). Its API
 * address is a placeholder: the stand-in network (AdNetwork) answers every request itself.
 */
public class AdDeviceCheck {
    public static String buildApiUrl(String path) {
        return "https://api.ad-sdk.example" + path;
    }

    public static String getHeaderValue() {
        return "";
    }

    public static void appendCommonParams(JSONObject params, boolean withDevice) {
    }

    public static String getOsInfo() {
        return Build.VERSION.RELEASE;
    }

    public static String getDisplayInfo() {
        return "";
    }

    public static String getRomName() {
        return Build.DISPLAY;
    }

    public static boolean isOemRom(Context context, String romName) {
        return false;
    }

    public static String getHardwareInfo() {
        return Build.HARDWARE;
    }
}
