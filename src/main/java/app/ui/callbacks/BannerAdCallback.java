/*
 * Logs banner ad lifecycle events for one ad unit to analytics. A load, impression or click logs
 * an event tagged with the unit id and the ad source name, and a failed load logs its error
 * message. A click also calls saveInterTime on the ad manager singleton. Each override calls the
 * superclass handler first.
 */
package app.ui.callbacks;

import app.utils.AppUtils;
import app.ads.AdManager;

import com.cydetro.bookreader.ui.activity.ReadActivity;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;

public class BannerAdCallback extends BannerAdListener {
    /**
     * Sent as place_id with every event below.
     */
    public final String adUnitId;
    public BannerAdCallback(ReadActivity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }
    @Override
    public void onAdLoaded(TPAdInfo adInfo) {
        super.onAdLoaded(adInfo);
        // Success and failure share the event name ggad_banner_load and differ only in the result
        // parameter.
        AppUtils.logEventMultiParams("ggad_banner_load", "place_id", adUnitId,
                "result", "done", "ad_from", adInfo.adSourceName);
    }

    @Override
    public void onAdClicked(TPAdInfo adInfo) {
        super.onAdClicked(adInfo);
        AppUtils.logEventWithParams("ggad_banner_click", "place_id", adUnitId,
                "ad_from", adInfo.adSourceName);
        AdManager.getInstance().saveInterTime();
    }

    @Override
    public void onAdImpression(TPAdInfo adInfo) {
        super.onAdImpression(adInfo);
        AppUtils.logEventWithParams("ggad_banner_show", "place_id", adUnitId,
                "ad_from", adInfo.adSourceName);
    }

    @Override
    public void onAdLoadFailed(TPAdError tpAdError) {
        super.onAdLoadFailed(tpAdError);
        // A null error logs nothing. Otherwise the message follows "err" with no separator, e.g.
        // "errtimeout".
        if (tpAdError != null) {
            AppUtils.logEventWithParams("ggad_banner_load", "place_id", adUnitId,
                "result", "err" + tpAdError.getErrorMsg());
        }
    }
}
