package com.tradplus.ads.open.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdError;

/* Stand-in for the TradPlus ads SDK (served only from TradPlus's own repository): ads never fill. */
public class TPNative {
    public NativeAdListener listener;

    public TPNative(Context context, String unitId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // reported after loadAd returns, on the main thread, as the SDK does
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoadFailed(new TPAdError("no fill"));
        });
    }

    /**
     * Empty here; the SDK renders a loaded ad there.
     */
    public void showAd(ViewGroup container, int layoutId, String sceneId) {
    }
}
