/*
 * Drives the splash and main activities under Robolectric to check the launch flow. On a first
 * launch the guide panel is visible, its gender and language taps are written to AccountManager,
 * its privacy link and enter button start further activities, and a following launch hides it.
 * With FIRSTENTER stored as false, the splash skips the guide and opens MainActivity only after a
 * delay, having stored config, cached startup data and registered the device with BookServer. The
 * main screen's pager holds three fragments that the bottom bar switches between.
 */
package com.cydetro.bookreader.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cydetro.bookreader.App;
import com.cydetro.bookreader.ui.fragment.CenterFragment;
import com.cydetro.bookreader.ui.fragment.ConfigFragment;
import com.cydetro.bookreader.ui.fragment.MainFragment;
import com.mtzxs.ydcjdbdnsl.R;

import app.cache.CacheStore;
import app.pref.PrefManager;
import app.prefs.AccountManager;
import app.utils.AppUtils;
import bookserver.BookServer;
import testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: the guide on the first launch, the splash on later ones, the main screen's tabs. */
public class StartTest extends AppTest {

    @Test
    public void theFirstLaunchShowsTheGuideWhoseChoicesAreStoredAndWhichEntersOnce() {
        BookServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // FIRSTENTER has not been written as false yet, unlike in the next test, so the guide
        // panel is shown.
        assertEquals(View.VISIBLE, splash.splashGuide.getVisibility());

        // Picking woman must leave isUserGman false, and tvCN must store the "zh_cn" code; each
        // pair of options is exclusive, as the next two checks show.
        click(splash, R.id.woman);
        click(splash, R.id.tvCN);
        assertFalse(AccountManager.isUserGman());
        assertEquals("zh_cn", AccountManager.getLanguage());
        assertTrue(splash.woman.isSelected() && !splash.man.isSelected());
        assertTrue(splash.tvCN.isSelected() && !splash.tvTw.isSelected());

        click(splash, R.id.tvPrivacy);
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so the
        // check after the toMain click sees only the main screen's intent.
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.bookapp.example/policy/privacy.html", web.getStringExtra("URL"));

        click(splash, R.id.toMain);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The toMain click has stored that the guide was passed, so a second SplashActivity in the
        // same test keeps the guide GONE.
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, next.splashGuide.getVisibility());
    }

    @Test
    public void aLaterLaunchOpensTheMainScreenAfterTheSplashDelayHavingCalledTheServer() throws Exception {
        BookServer.stop(); // a fresh stand-in, which has registered no device yet
        // start returns the server's base address, which the checks below join with paths.
        String server = BookServer.start();
        // commit writes synchronously, so the splash reads false when setup runs its lifecycle.
        PrefManager.getInstance().editor.putBoolean("FIRSTENTER", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.splashGuide.getVisibility());

        // Advancing the main looper by 1400 ms starts nothing yet, so the splash delay is longer
        // than that; settle then lets the rest of it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        settle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // config, startup data (the old apps list) and the registration reached the stand-in
        assertEquals(server + BookServer.VOICE_ARCHIVE_PATH, PrefManager.getInstance().prefs.getString("BAIDULINK", null));
        // Startup data is cached under the SAVE_OLDAPPS key.
        assertNotNull(CacheStore.getInstance(App.context).get("SAVE_OLDAPPS"));
        // The test posts this device's id to /login/reg itself; because the server started empty,
        // an "isNew":false reply shows the splash had already registered the device.
        HttpURLConnection register = (HttpURLConnection) new URL(server + "/login/reg").openConnection();
        register.setDoOutput(true);
        try (OutputStream out = register.getOutputStream()) {
            out.write(("deviceId=" + AppUtils.getDeviceId()).getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner answer = new Scanner(register.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the Scanner return the whole reply body as one token.
            assertTrue(answer.useDelimiter("\\A").next().contains("\"isNew\":false"));
        }
    }

    @Test
    public void theMainScreenHasThreeTabsThatTheBottomBarSwitches() {
        BookServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals(3, main.pagerAdapter.getCount());
        assertTrue(main.pagerAdapter.getItem(0) instanceof CenterFragment);
        assertTrue(main.pagerAdapter.getItem(1) instanceof MainFragment);
        assertTrue(main.pagerAdapter.getItem(2) instanceof ConfigFragment);
        View root = main.getWindow().getDecorView();
        // At start the first tab, the bookshelf with its recycler, is the one shown.
        assertNotNull(shown(root, R.id.centerRecycler));

        // Indexed by tab: one view that appears only on that tab's page.
        int[] pageViews = {R.id.centerRecycler, R.id.searchText, R.id.setset};
        // Going 2, 1, 0 means every click moves to a different page, since the pager starts on 0,
        // and the loop ends back on the first tab.
        for (int tab : new int[]{2, 1, 0}) {
            main.tabsIndicator.getChildAt(tab).performClick();
            settle();
            assertEquals(tab, main.mainPager.getCurrentItem());
            assertTrue(main.tabsIndicator.getChildAt(tab).isSelected());
            assertNotNull(shown(root, pageViews[tab]));
        }
    }
}
