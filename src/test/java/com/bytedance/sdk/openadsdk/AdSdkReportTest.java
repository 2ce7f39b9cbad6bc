package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.component.network.request.PostRequest;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.report.DeviceReporter;
import com.bytedance.sdk.openadsdk.core.report.ResponseHandler;
import com.bytedance.sdk.openadsdk.core.tracking.AdSlot;
import com.bytedance.sdk.openadsdk.core.tracking.TrackingInfo;
import com.bytedance.sdk.openadsdk.event.EventModel;
import com.bytedance.sdk.openadsdk.event.EventReporter;
import com.bytedance.sdk.openadsdk.network.AdNetwork;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The ad SDK's reporting files on their stand-ins: the string decoders decode nothing. */
public class AdSdkReportTest extends AppTest {

    @Test
    public void aClickEventAndTheDeviceReportReachTheStandInNetworkAndGetItsAnswer() throws Exception {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        AppContextHolder.getEventQueue().sent.clear();
        AdNetwork.answered.clear();
        DeviceReporter.instance = null;
        AdSlot ad = new AdSlot();
        ad.adId = "ad-7";
        ad.extraData = String.valueOf(System.currentTimeMillis() / 1000 - 30);
        TrackingInfo touch = new TrackingInfo.Builder().setDownPosition(new int[]{40, 300})
                .setTouchDownX(12f).setTouchUpX(13f).setWidth(320).setHeight(90).setTag("feed").build();
        final List<JSONObject> answers = new CopyOnWriteArrayList<>();

        EventReporter.reportFeedEvent(null, "click", ad, touch, "feed_ad", false, null, 1);
        DeviceReporter.getInstance(new ResponseHandler() {
            @Override
            public void reload() {
            }

            @Override
            public void handleResponse(JSONObject response) {
                answers.add(response);
            }
        }).report(true);
        settle();

        EventModel event = AppContextHolder.getEventQueue().sent.get(0);
        assertEquals("feed_ad", event.tag);
        assertEquals("click", event.label);
        assertEquals("ad-7", event.value);
        assertEquals("{\"ok\":true}", event.answer);
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).getBoolean("ok"));
        assertEquals(2, AdNetwork.answered.size());
        for (PostRequest request : AdNetwork.answered) {
            // each body is the JSON sent (the stand-in codec wraps nothing)
            new JSONObject(request.body);
        }
    }
}
