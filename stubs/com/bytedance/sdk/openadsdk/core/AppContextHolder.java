package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import com.bytedance.sdk.component.network.NetResponse;
import com.bytedance.sdk.component.network.callback.NetCallback;
import com.bytedance.sdk.component.network.request.BaseRequest;
import com.bytedance.sdk.component.network.request.PostRequest;
import com.bytedance.sdk.openadsdk.core.report.AppConfig;
import com.bytedance.sdk.openadsdk.event.EventModel;
import com.bytedance.sdk.openadsdk.network.AdNetwork;
import com.bytedance.sdk.openadsdk.track.TrackRequests;
import com.bytedance.sdk.openadsdk.util.AdDeviceCheck;

import java.io.IOException;

/**
 * Stand-in for the ByteDance ad SDK's holder of its context and services (not served here). The
 * context is the one the SDK is started with (the app starts no ad SDK; set it to start one).
 * The event queue sends each event at once through the stand-in network; the tracker sends
 * nothing; the server settings are not had, so every switch is off.
 */
public class AppContextHolder {
    public static Context context;
    private static final EventQueue eventQueue = new EventQueue();
    private static final TrackSender trackSender = new TrackSender();
    private static final Settings settings = new Settings();
    private static final AppConfig config = new AppConfig();

    public static Context getContext() {
        return context;
    }

    public static EventQueue getEventQueue() {
        return eventQueue;
    }

    public static TrackSender getTrackSender() {
        return trackSender;
    }

    public static Settings getSettings() {
        return settings;
    }

    public static AppConfig getConfig() {
        return config;
    }

    public static class EventQueue {
        public void add(final EventModel event) {
            PostRequest request = AdNetwork.getInstance().getClient().newRequest();
            request.setUrl(AdDeviceCheck.buildApiUrl("/event"));
            request.setBody(event.toJson().toString());
            request.enqueue(new NetCallback() {
                @Override
                public void onResponse(BaseRequest call, NetResponse response) {
                }

                @Override
                public void onFailure(BaseRequest call, IOException error) {
                }
            });
        }
    }

    public static class TrackSender {
        public void send(TrackRequests requests) {
        }
    }

    public static class Settings {
        public boolean isElapsedReportEnabled() {
            return false;
        }
    }
}
