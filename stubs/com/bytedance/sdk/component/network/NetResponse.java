package com.bytedance.sdk.component.network;

import java.util.Map;

/** Stand-in for the ByteDance ad SDK's network answer (not served here). */
public class NetResponse {
    public final int code;
    public final String body;
    public final Map<String, String> headers;

    public NetResponse(int code, String body, Map<String, String> headers) {
        this.code = code;
        this.body = body;
        this.headers = headers;
    }

    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    public String getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
