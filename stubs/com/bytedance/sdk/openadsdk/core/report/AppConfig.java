package com.bytedance.sdk.openadsdk.core.report;

import org.json.JSONObject;

/**
 * Stand-in for the ByteDance ad SDK's server settings (not served here): none are had, so every
 * field switch is off, and an answer changes nothing.
 */
public class AppConfig implements ResponseHandler {
    public static final String STORED_CONFIG_KEY = "ad_sdk_config";

    public boolean isFieldEnabled(String field) {
        return false;
    }

    public int getConfigVersion() {
        return 0;
    }

    @Override
    public void reload() {
    }

    @Override
    public void handleResponse(JSONObject response) {
    }
}
