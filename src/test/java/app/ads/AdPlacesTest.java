/*
 * Starts the splash screen, then opens a three-chapter book in ReadActivity and turns past its
 * end, counting the analytics events that ad requests record to see where an interstitial or a
 * banner is asked for. AccountManager.setAdInterval back-dates the last interstitial show: a show
 * 10 s ago holds back the end-of-book ad, and one 61 s ago lets it through. At the end, the
 * ADINTERNAVAL pref shows that a show asked for during a preload waits until the ad has loaded.
 */
package app.ads;

import android.app.Application;
import android.content.Intent;

import app.pref.PrefManager;
import app.prefs.AccountManager;
import bookserver.BookServer;
import testing.AppTest;

import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.ui.activity.DoneActivity;
import com.cydetro.bookreader.ui.activity.MainActivity;
import com.cydetro.bookreader.ui.activity.ReadActivity;
import com.cydetro.bookreader.ui.activity.SplashActivity;
import com.cydetro.bookreader.widget.page.ZPage;
import com.mtzxs.ydcjdbdnsl.R;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.reader.page.BookHandover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads on the TradPlus stand-in, which never fills. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdPlacesTest extends AppTest {

    /**
     * Counts recorded events with this name since the list was last cleared, so each assertion
     * below reads a running total.
     */
    static int events(String name) {
        int n = 0;
        for (MobclickAgent.Event event : MobclickAgent.events) {
            if (event.name.equals(name)) n++;
        }
        return n;
    }

    @Test
    public void theSplashReaderAndEndOfBookAskForTheirAdKeepTheIntervalAndGoOnWithoutOne() {
        Application app = RuntimeEnvironment.getApplication();
        // A null instance makes AdManager.getInstance build a new manager, with no load left over
        // from another test.
        AdManager.instance = null;
        MobclickAgent.events.clear();
        BookServer.start();
        PrefManager.getInstance().editor.putBoolean("FIRSTENTER", false).commit();

        Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        // The splash records one interstitial load and still goes on to MainActivity.
        assertEquals(1, events("ggad_insert_load"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ZBook book = new ZBook();
        book._id = "b101";
        book.xsTitle = "b101";
        // Three chapters, opened at the last one (index 2), so a few page turns reach the end of
        // the book.
        book.cpCount = 3;
        book.currChar = 2;
        BookHandover.getInstance().put("BOOK_KEY1", book);
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class,
                new Intent(app, ReadActivity.class).putExtra("BOOKKEY", "BOOK_KEY1")).setup().get();
        settle();
        assertEquals(1, events("ggad_banner_load"));
        ZPage page = reader.findViewById(R.id.pagebook);
        // an interstitial was shown 10 s ago: the end of the book asks for none
        AccountManager.setAdInterval(System.currentTimeMillis() - 10000);
        Intent done = null;
        // Turns at most ten pages and stops as soon as an activity is started, which should be the
        // end-of-book screen.
        for (int turns = 0; turns < 10 && done == null; turns++) {
            page.nextPage();
            settle();
            done = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(DoneActivity.class.getName(), done.getComponent().getClassName());
        // Still one, the splash's load, because the last show was too recent.
        assertEquals(1, events("ggad_insert_load"));
        // a minute later it asks again
        AccountManager.setAdInterval(System.currentTimeMillis() - 61000);
        // Turning past the end again opens the end screen once more, this time with a second
        // interstitial load.
        page.nextPage();
        settle();
        assertEquals(DoneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, events("ggad_insert_load"));

        // a show asked for while a preload (the splash's) is still loading waits for the ad, and
        // shows it when it has loaded (here one fills)
        long shown = System.currentTimeMillis() - 61000;
        AccountManager.setAdInterval(shown);
        AdManager ads = AdManager.getInstance();
        ads.loadInter(reader, false, "ggad_insert_window_show");
        ads.showInter(reader, "ggad_insert_window_show");
        // Unchanged, because nothing has been shown while the preload is still loading.
        assertEquals(shown, PrefManager.getInstance().prefs.getLong("ADINTERNAVAL", 0));
        // Calling the listener directly plays the part of the ad network answering with a filled
        // ad.
        ads.interstitialAd.listener.onAdLoaded(new TPAdInfo());
        assertTrue(PrefManager.getInstance().prefs.getLong("ADINTERNAVAL", 0) > shown);
    }
}
