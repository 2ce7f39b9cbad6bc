package com.bytedance.sdk.openadsdk.core.data;

import android.content.Context;

/** Stand-in for the ByteDance ad SDK's event timer (not served here): it records nothing. */
public class EventRecorder {
    public static void record(Context context, String eventTag, long time) {
    }
}
