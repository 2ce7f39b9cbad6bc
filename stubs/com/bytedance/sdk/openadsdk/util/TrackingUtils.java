package com.bytedance.sdk.openadsdk.util;

/** Stand-in for the ByteDance ad SDK's tracking ids (not served here): none are kept. */
public class TrackingUtils {
    public static void flush() {
    }

    public static String getTrackId() {
        return "";
    }

    public static long getTrackTime() {
        return 0L;
    }
}
