package com.bytedance.sdk.openadsdk;

/** Stand-in for the ByteDance ad SDK's dislike reason (not served here). */
public class FilterWord {
}
