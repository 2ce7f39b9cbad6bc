/*
 * Checks that a device report started with report(true) on a newly built reporter passes the
 * network's JSON answer, with ok set, to the handler given to getInstance and marks the data
 * ready. It then sends a full event with a null ad slot, which must complete without throwing.
 */
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.report.DeviceReporter;
import com.bytedance.sdk.openadsdk.core.report.ResponseHandler;
import com.bytedance.sdk.openadsdk.event.EventReporter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The ad SDK's device report on its stand-ins: the string decoders decode nothing. */
public class AdSdkReportTest extends AppTest {

    @Test
    public void theDeviceReportHandsTheNetworksAnswerToItsHandler() {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes getInstance build a new reporter around this test's
        // handler. Resetting the flag means the last assertion can only pass if this report set
        // it.
        DeviceReporter.instance = null;
        DeviceReporter.setDataReady(false);
        // A thread-safe list, so answers the handler adds are seen by the test thread whichever
        // thread calls it.
        final List<JSONObject> answers = new CopyOnWriteArrayList<>();

        DeviceReporter.getInstance(new ResponseHandler() {
            @Override
            public void reload() {
            }

            @Override
            public void handleResponse(JSONObject response) {
                answers.add(response);
            }
        }).report(true);
        // The answers are counted only after settle(), so the report must have completed by then.
        settle();

        assertEquals(1, answers.size());
        assertTrue(answers.get(0).optBoolean("ok"));
        assertTrue(DeviceReporter.isDataReady());

        // an event with no ad slot, which reportFullEvent allows for, is still sent
        EventReporter.reportFullEvent(null, "embeded_ad", "show", "", 1L, 0L, null);
    }
}
