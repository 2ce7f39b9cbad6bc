package com.bytedance.sdk.openadsdk.util;

/** Stand-in for the ByteDance ad SDK's time helper (not served here). */
public class TimeUtils {
    /** The number of seconds the text holds, 0 when it holds none. */
    public static double parseSeconds(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
