package com.bytedance.sdk.openadsdk.core.touch;

/** Stand-in for the ByteDance ad SDK's touch recorder (not served here): only its touch point. */
public class TouchRecorder {
    public static class TouchPoint {
        public double size;
        public double pressure;
        public int action;
        public long time;
    }
}
