package com.bytedance.sdk.openadsdk.core.tracking;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ByteDance ad SDK's ad material (not served here): the app's stand-in ads never
 * fill, so none comes from an ad server; it holds what it is given.
 */
public class AdSlot {
    public int typeCode;
    public int subTypeCode;
    public String adId;
    /** When the ad was cached, in seconds. */
    public String extraData;
    public String extraInfo;
    public String adExtra;
    public List<String> clickTrackUrls;
    public List<String> showTrackUrls;
    public String priceText;
    public Map<String, Object> extraMap;
    public int nativeAdType;

    public int getTypeCode() {
        return typeCode;
    }

    public int getSubTypeCode() {
        return subTypeCode;
    }

    public String getAdId() {
        return adId;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getAdExtra() {
        return adExtra;
    }

    public List<String> getClickTrackUrls() {
        return clickTrackUrls;
    }

    public List<String> getShowTrackUrls() {
        return showTrackUrls;
    }

    public String getPriceText() {
        return priceText;
    }

    public Map<String, Object> getExtraMap() {
        return extraMap;
    }

    /** The request the material answered; here the material stands for it too. */
    public AdSlot getAdSlot() {
        return this;
    }

    public int getNativeAdType() {
        return nativeAdType;
    }
}
