/*
 * Wraps a HearingService and, on postEnd, queues HearingService.sendEnd for it on
 * AsyncRunner.mainHandler with zero delay, so it runs from that queue rather than inside the
 * caller.
 */
package app.hearing;

import app.util.AsyncRunner;

import com.cydetro.bookreader.hearing.HearingService;

public class HearingBridge implements HearingTts.HearingCallback {

    public final HearingService service;

    public HearingBridge(HearingService service) {
        this.service = service;
    }

    public void postEnd() {
        AsyncRunner.mainHandler.postDelayed(() -> HearingService.sendEnd(service), 0);
    }

}
