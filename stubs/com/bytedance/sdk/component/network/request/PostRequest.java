package com.bytedance.sdk.component.network.request;

import com.bytedance.sdk.component.network.callback.NetCallback;
import com.bytedance.sdk.openadsdk.network.AdNetwork;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ByteDance ad SDK's POST request (not served here): enqueue hands it to the
 * stand-in network (AdNetwork), which answers in this JVM, and reports the answer from another
 * thread, as a real call would.
 */
public class PostRequest extends BaseRequest {
    public String url;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public String body;

    public void setUrl(String url) {
        this.url = url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void enqueue(final NetCallback callback) {
        new Thread(() -> callback.onResponse(this, AdNetwork.getInstance().answer(this))).start();
    }
}
