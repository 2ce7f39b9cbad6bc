package com.bytedance.sdk.openadsdk.util;

import android.content.Context;

/** Stand-in for the ByteDance ad SDK's context helper (not served here). */
public class ContextUtils {
    public static String describe(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
