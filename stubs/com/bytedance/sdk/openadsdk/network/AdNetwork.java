package com.bytedance.sdk.openadsdk.network;

import com.bytedance.sdk.component.network.NetResponse;
import com.bytedance.sdk.component.network.request.PostRequest;

import java.util.Collections;

/**
 * Stand-in for the ByteDance ad SDK's network (not served here). Nothing leaves this JVM: it
 * answers every request itself with {"ok":true}.
 */
public class AdNetwork {
    private static final AdNetwork instance = new AdNetwork();

    public static AdNetwork getInstance() {
        return instance;
    }

    public AdNetwork getClient() {
        return this;
    }

    public PostRequest newRequest() {
        return new PostRequest();
    }

    public NetResponse answer(PostRequest request) {
        return new NetResponse(200, "{\"ok\":true}", Collections.<String, String>emptyMap());
    }
}
