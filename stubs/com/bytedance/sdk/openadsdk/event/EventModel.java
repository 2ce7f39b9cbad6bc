package com.bytedance.sdk.openadsdk.event;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.event.intercept.InterceptListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ByteDance ad SDK's event record (not served here): it holds what it is given;
 * send hands it to the event queue (AppContextHolder), which sends it.
 */
public class EventModel {
    public String networkType;
    public String category;
    public String tag;
    public String label;
    public String value;
    public String extValue;
    public Object extraData;
    public Object adExtra;
    public JSONObject params;

    public static EventModel create(Context context, String tag, String label, String adId, JSONObject params) {
        return new Builder().tag(tag).label(label).value(adId).params(params).model;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("network_type", networkType).putOpt("category", category).putOpt("tag", tag)
                    .putOpt("label", label).putOpt("value", value).putOpt("ext_value", extValue)
                    .putOpt("extra_data", extraData).putOpt("ad_extra", adExtra).putOpt("params", params);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public static class Builder {
        final EventModel model = new EventModel();

        public Builder networkType(String networkType) {
            model.networkType = networkType;
            return this;
        }

        public Builder category(String category) {
            model.category = category;
            return this;
        }

        public Builder tag(String tag) {
            model.tag = tag;
            return this;
        }

        public Builder label(String label) {
            model.label = label;
            return this;
        }

        public Builder value(String value) {
            model.value = value;
            return this;
        }

        public Builder extValue(String extValue) {
            model.extValue = extValue;
            return this;
        }

        public Builder extraData(Object extraData) {
            model.extraData = extraData;
            return this;
        }

        public Builder adExtra(Object adExtra) {
            model.adExtra = adExtra;
            return this;
        }

        public Builder params(JSONObject params) {
            model.params = params;
            return this;
        }

        public void send(InterceptListener listener) {
            AppContextHolder.getEventQueue().add(model);
        }
    }
}
