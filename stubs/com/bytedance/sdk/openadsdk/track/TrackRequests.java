package com.bytedance.sdk.openadsdk.track;

import java.util.List;

/** Stand-in for the ByteDance ad SDK's third-party tracking calls (not served here). */
public class TrackRequests {
    public final List<String> urls;
    public final boolean retry;

    private TrackRequests(List<String> urls, boolean retry) {
        this.urls = urls;
        this.retry = retry;
    }

    public static TrackRequests create(List<String> urls, boolean retry) {
        return new TrackRequests(urls, retry);
    }
}
