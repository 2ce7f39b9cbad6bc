package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.core.tracking.AdSlot;

/** Stand-in for the ByteDance ad SDK's ad event monitor (not served here): it watches nothing. */
public class AdEventMonitor {
    public static void onEvent(AdSlot adSlot) {
    }

    public static void onShow(AdSlot adSlot) {
    }
}
