package com.bytedance.sdk.openadsdk.multipro;

/** Stand-in for the ByteDance ad SDK's multi-process switch (not served here): off. */
public class MultiProcess {
    public static boolean isEnabled() {
        return false;
    }
}
