package com.bytedance.sdk.openadsdk.event.intercept;

/** Stand-in for the ByteDance ad SDK's event interceptor (not served here). */
public interface InterceptListener {
}
