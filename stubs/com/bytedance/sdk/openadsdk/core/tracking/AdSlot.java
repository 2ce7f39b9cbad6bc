package com.bytedance.sdk.openadsdk.core.tracking;

/**
 * Stand-in for the ByteDance ad SDK's ad material (not served here): the app's stand-in ads
 * never fill, so it carries nothing.
 */
public class AdSlot {
}
