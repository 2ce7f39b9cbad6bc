package com.bytedance.sdk.openadsdk.event;

import org.json.JSONObject;

/** Stand-in for the ByteDance ad SDK's event extras callback (not served here). */
public interface EventCallback {
    void fill(JSONObject extras);

    boolean isEnabled();

    Object getData();
}
