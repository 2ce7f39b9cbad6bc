package com.bytedance.sdk.openadsdk.dislike;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.core.tracking.AdSlot;

import java.util.List;

/** Stand-in for the ByteDance ad SDK's dislike reports (not served here): it sends nothing. */
public class DislikeManager {
    private static final DislikeManager instance = new DislikeManager();

    public static DislikeManager getInstance() {
        return instance;
    }

    public void report(AdSlot adSlot, List<FilterWord> words) {
    }
}
