package com.bytedance.sdk.openadsdk.core.report;

/** Stand-in for the ByteDance ad SDK's report status (not served here): it keeps nothing. */
public class ReportStatus {
    public static void setCode(int code) {
    }
}
