package com.tradplus.ads.open.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tradplus.ads.base.bean.TPAdError;

/* Stand-in for the TradPlus ads SDK (served only from TradPlus's own repository): ads never fill. */
public class TPBanner extends FrameLayout {
    public BannerAdListener listener;

    public TPBanner(Context context) {
        super(context);
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * unitId is ignored; the SDK loads that ad unit.
     */
    public void loadAd(String unitId) {
        // reported after loadAd returns, on the main thread, as the SDK does
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoadFailed(new TPAdError("no fill"));
        });
    }
}
