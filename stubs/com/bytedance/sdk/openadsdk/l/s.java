package com.bytedance.sdk.openadsdk.l;

import android.content.Context;

/**
 * Stand-in for an obfuscated ByteDance ad SDK helper (not served here): it answers whether the
 * SDK's own download handling is on, and in this stand-in it never is.
 */
public class s {
    public static boolean l(Context context) {
        return false;
    }
}
