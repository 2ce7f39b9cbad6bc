package com.bytedance.sdk.openadsdk.core;

import android.provider.Settings;

/**
 * Stand-in for the ByteDance ad SDK's own identity (not served here): the device is known by its
 * ANDROID_ID; the app id and SDK version are the SDK's own and not had, so they are empty.
 */
public class AdSdkManager {
    private static final AdSdkManager instance = new AdSdkManager();

    public static AdSdkManager getInstance() {
        return instance;
    }

    public String getDeviceId() {
        return AppContextHolder.getContext() == null ? null
                : Settings.Secure.getString(AppContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public int getVersionCode() {
        return 0;
    }

    public String getAppId() {
        return "";
    }

    public String getSdkVersion() {
        return "";
    }
}
