package com.bytedance.sdk.component.network.request;

/** Stand-in for the ByteDance ad SDK's network request (not served here). */
public abstract class BaseRequest {
}
