package com.bytedance.sdk.openadsdk.core.report;

import org.json.JSONObject;

/** Stand-in for the ByteDance ad SDK's handler of the device report's answer (not served here). */
public interface ResponseHandler {
    void reload();

    void handleResponse(JSONObject response);
}
