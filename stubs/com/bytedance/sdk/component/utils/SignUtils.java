package com.bytedance.sdk.component.utils;

/** Stand-in for the ByteDance ad SDK's signer (not served here): it signs nothing. */
public class SignUtils {
    public static String sign(String text) {
        return text;
    }
}
