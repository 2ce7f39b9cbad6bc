package ext.device.ident.api.core.provider;

import android.provider.Settings;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;

/** Stand-in for the ad SDK's device id provider (not served here): the device's ANDROID_ID. */
public class DeviceIdProvider {
    private static final DeviceIdProvider instance = new DeviceIdProvider();

    public static DeviceIdProvider getInstance() {
        return instance;
    }

    public String getId() {
        return Settings.Secure.getString(AppContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
