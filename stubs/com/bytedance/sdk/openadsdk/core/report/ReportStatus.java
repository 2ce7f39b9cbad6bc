package com.bytedance.sdk.openadsdk.core.report;

/** Stand-in for the ByteDance ad SDK's report status (not served here): it keeps the last code. */
public class ReportStatus {
    public static volatile int code;

    public static void setCode(int newCode) {
        code = newCode;
    }
}
