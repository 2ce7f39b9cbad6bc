/*
 * Loads and shows TradPlus interstitial and native ads through one shared instance, and logs load,
 * click and show events through AppUtils. Interstitials follow a cycle: loadInter requests one,
 * onAdLoaded shows it when showAfterLoad is set, and closing it clears the field and requests the
 * next one in the background. The loadingInter flag and the interstitialAd field together keep to
 * one interstitial request at a time. Showing is held to a one-minute gap, measured from the
 * timestamp read under "ADINTERNAVAL", while shows and clicks reset the interval through
 * AccountManager.
 */
package app.ads;

import app.utils.AppUtils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.App;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNative;
import app.prefs.AccountManager;
import app.pref.PrefManager;

public class AdManager {
    public static AdManager instance;

    /**
     * The second null check inside the lock stops a thread that waited on the lock from creating
     * another instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null)
                    instance = new AdManager();
            }
        }
        return instance;
    }

    /**
     * Read by the interstitial's onAdLoaded to decide whether the freshly loaded ad is shown at
     * once.
     */
    public boolean showAfterLoad;
    /**
     * True from the load request until onAdLoaded or onAdFailed, so repeated calls don't start a
     * second request.
     */
    public boolean loadingInter;
    public static final String nativePlaceId = App.getResString(R.string.googlenative);
    public static final String interPlaceId = App.getResString(R.string.googleinter);
    public static boolean initialized = false;
    /**
     * Ad source of the last loaded interstitial, logged when it is shown; holds "audience-network"
     * until the first load.
     */
    public String lastAdSource = "audience-network";

    public TPNative nativeAd;
    public TPInterstitial interstitialAd;


    public void saveInterTime() {
        AccountManager.setAdInterval(System.currentTimeMillis());
    }

    public void loadInter(Activity context, boolean isShow, String key) {
        // While a request runs, interstitialAd is already non-null, so this check must come before
        // the reuse branch below.
        if (loadingInter ) {
            return;
        }
        if (interstitialAd != null) {
            if (isShow) {
                showInter(context, key);
            }
            return;
        }
        showAfterLoad = isShow;
        loadingInter = true;
        // The ad is stored before it loads, which is why showInter also checks loadingInter before
        // showing it.
        interstitialAd = new TPInterstitial(context, interPlaceId, false);

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {

            }

            @Override
            public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                AppUtils.logEventWithParams("ggad_insert_click", "place_id", interPlaceId, "ad_from", tpAdInfo.adSourceName);
                saveInterTime();
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                // Clearing the field lets reloadInter pass the reuse guard and fetch the next ad
                // without showing it.
                interstitialAd = null;
                reloadInter(context);
            }

            @Override
            public void onAdFailed(TPAdError tpAdError) {
                AppUtils.logEventWithParams("ggad_insert_load", "place_id", interPlaceId, "result", "fail-" + tpAdError.getErrorMsg());
                // Both fields are reset so that the next loadInter call starts a fresh request
                // instead of returning early.
                loadingInter = false;
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                AppUtils.logEventMultiParams("ggad_insert_load", "place_id", interPlaceId, "result", "done", "ad_from", tpAdInfo.adSourceName);
                loadingInter = false;
                lastAdSource = tpAdInfo.adSourceName;
                if (showAfterLoad) {
                    AdManager.this.showInter(context, key);
                }

            }
        });
        interstitialAd.loadAd();
    }

    public void reloadInter(final Activity activity) {
        loadInter(activity, false, "ggad_insert_window_show");
    }

    public void loadNative(Activity activity, final ViewGroup container) {
        // The listener uses this local rather than the field, so a later loadNative call that
        // replaces nativeAd doesn't change which ad this container shows.
        final TPNative tpNative = new TPNative(activity, nativePlaceId);
        nativeAd = tpNative;
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdClicked(TPAdInfo adInfo) {
                super.onAdClicked(adInfo);
                saveInterTime();
                AppUtils.logEventWithParams("ggad_native_click", "place_id", nativePlaceId, "ad_from", adInfo.adSourceName);
            }

            @Override
            public void onAdLoadFailed(TPAdError tpAdError) {
                super.onAdLoadFailed(tpAdError);
                if (tpAdError != null) {
                    AppUtils.logEventWithParams("ggad_native_load", "place_id", nativePlaceId, "result", "err" + tpAdError.getErrorMsg());
                }
            }

            @Override
            public void onAdLoaded(TPAdInfo adInfo, TPBaseAd ad) {
                super.onAdLoaded(adInfo, ad);
                AppUtils.logEventMultiParams("ggad_native_load", "place_id", nativePlaceId, "result", "done", "ad_from", adInfo.adSourceName);
                // The container becomes visible only once an ad has loaded; if showing throws, the
                // show event is not logged.
                try {
                    container.setVisibility(View.VISIBLE);
                    tpNative.showAd(container, R.layout.tp_native_ad_list_item, "");
                    AppUtils.logEventWithParams("ggad_native_show", "place_id", nativePlaceId, "ad_from", adInfo.adSourceName);
                } catch (Exception ignored) {
                }
            }
        });
        nativeAd.loadAd();
    }


    public boolean canShowInter(final Activity activity) {
        long interval = PrefManager.getInstance().prefs.getLong("ADINTERNAVAL", 0);
        long timeSpan = System.currentTimeMillis() - interval;
        // A negative span means the stored time lies in the future, so it is reset to now.
        if (timeSpan < 0) {
            AccountManager.setAdInterval(System.currentTimeMillis());
        }
        if (interstitialAd == null && !loadingInter) {
            loadInter(activity, false, "ggad_insert_window_show");
        }
        // at most one interstitial per minute
        return timeSpan < 60 * 1000 ? false : (interstitialAd == null || !interstitialAd.isReady() ? false : true);
    }

    public void showInter(Activity activity, String key) {
        long interval = PrefManager.getInstance().prefs.getLong("ADINTERNAVAL", 0);
        long timeSpan = System.currentTimeMillis() - interval;
        // Example: 45 s since the last show returns early; a stored 0 or a span at or above 60 s
        // falls through.
        if (timeSpan < 60 * 1000 && interval > 0 && timeSpan > 0) {
            return;
        }
        if (timeSpan < 0) {
            AccountManager.setAdInterval(System.currentTimeMillis());
        }
        // A non-null ad with loadingInter false has finished loading and is shown now.
        if (interstitialAd != null && !loadingInter) {
            AccountManager.setAdInterval(System.currentTimeMillis());
            showAfterLoad = true;
            AppUtils.logEventWithParams(key, "place_id", interPlaceId, "ad_from", lastAdSource);
            interstitialAd.showAd(activity, interPlaceId);
        } else {
            // Nothing is loaded yet, so the ad is requested (or the running request kept) and
            // shown when it arrives.
            showAfterLoad = true;
            loadInter(activity, true, key);
        }
    }

}
