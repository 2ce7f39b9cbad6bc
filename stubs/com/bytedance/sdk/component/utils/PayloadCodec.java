package com.bytedance.sdk.component.utils;

import org.json.JSONObject;

/**
 * Stand-in for the ByteDance ad SDK's payload wrapper (not served here): it neither encrypts nor
 * decrypts, and hands back what it is given.
 */
public class PayloadCodec {
    public static JSONObject encode(JSONObject payload) {
        return payload;
    }

    public static String decode(String payload) {
        return payload;
    }
}
