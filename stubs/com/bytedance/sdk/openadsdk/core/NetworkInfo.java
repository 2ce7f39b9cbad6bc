package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

/** Stand-in for the ByteDance ad SDK's carrier/network details (not served here): none known. */
public class NetworkInfo {
    public static String query(Context context) {
        return "";
    }

    public static int getType() {
        return -1;
    }

    public static String getDetail(Context context) {
        return "";
    }
}
