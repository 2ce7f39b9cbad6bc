package com.bytedance.sdk.openadsdk.util;

/** Stand-in for the ByteDance ad SDK's runtime details (not served here): none known. */
public class RuntimeInfo {
    public static String getInfo() {
        return "";
    }
}
