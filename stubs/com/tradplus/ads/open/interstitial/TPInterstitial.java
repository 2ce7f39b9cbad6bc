package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.bean.TPAdError;

/* Stand-in for the TradPlus ads SDK (served only from TradPlus's own repository): ads never fill. */
public class TPInterstitial {
    public InterstitialAdListener listener;

    public TPInterstitial(Context context, String unitId, boolean autoload) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // reported after loadAd returns, on the main thread, as the SDK does
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdFailed(new TPAdError("no fill"));
        });
    }

    public boolean isReady() {
        // Always false here; the SDK answers true once loaded.
        return false;
    }

    public void showAd(Activity activity, String sceneId) {
    }
}
