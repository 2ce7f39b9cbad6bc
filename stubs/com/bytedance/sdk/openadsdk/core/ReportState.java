package com.bytedance.sdk.openadsdk.core;

/** Stand-in for the ByteDance ad SDK's report state (not served here): it keeps nothing. */
public class ReportState {
    public static void update() {
    }
}
