/*
 * Walks from MainActivity's third tab to the feedback screen and to ConfigActivity, then checks
 * the settings rows. Clearing the cache takes a confirmation, the privacy row opens WebActivity,
 * and the gender and language dialogs store the choice in AccountManager and start MainActivity
 * again. A chapter file saved before launch gives the cache a size other than 0B. The last
 * MainActivity is built from the restart intent, and its profile and category fragments show the
 * new choices.
 */
package com.cydetro.bookreader.ui.fragment;

import android.app.Activity;
import android.content.Intent;

import com.cydetro.bookreader.App;
import com.cydetro.bookreader.ui.activity.ConfigActivity;
import com.cydetro.bookreader.ui.activity.FeedbackActivity;
import com.cydetro.bookreader.ui.activity.MainActivity;
import com.cydetro.bookreader.ui.activity.WebActivity;
import com.mtzxs.ydcjdbdnsl.R;

import app.prefs.AccountManager;
import app.reader.page.ChapterFiles;
import app.reader.page.FileConstants;
import bookserver.BookServer;
import testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab and the settings screen it opens, from the main screen. */
public class ProfileTest extends AppTest {

    /**
     * Clicks one view of the dialog shown most recently.
     */
    static void option(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    static String started(Activity from) {
        // Takes the next started intent off Robolectric's queue and returns its target class name.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theProfileOpensFeedbackAndSettingsWhoseGenderAndLanguageRestartTheMainScreen() {
        BookServer.start();
        ChapterFiles.saveChapter("b101", 0, "第一章", "山风吹过竹林。");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.tabsIndicator.getChildAt(2).performClick();
        click(main, R.id.feedback);
        assertEquals(FeedbackActivity.class.getName(), started(main));

        click(main, R.id.setset);
        ConfigActivity settings = (ConfigActivity) next(main);
        assertNotEquals("0B", settings.cache.descView.getText().toString());
        click(settings, R.id.cache);
        option(R.id.tvConform);
        // Confirming removes the cache folder itself, and the row then reads 0B.
        assertFalse(FileConstants.cacheDir.exists());
        assertEquals("0B", settings.cache.descView.getText().toString());

        click(settings, R.id.policy);
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.policy-site.example/policy/privacy.html", web.getStringExtra("URL"));

        // the rows show the stored gender (male) and language (traditional)
        assertEquals(App.getResString(R.string.mannovel), settings.gender.descView.getText().toString());
        assertEquals(App.getResString(R.string.tw), settings.lan.descView.getText().toString());
        click(settings, R.id.gender);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tvOne).isSelected());
        // tvTwo is the female option, so isUserGman turns false and MainActivity is started again.
        option(R.id.tvTwo);
        assertFalse(AccountManager.isUserGman());
        assertEquals(MainActivity.class.getName(), started(settings));
        click(settings, R.id.lan);
        // In the language dialog tvTwo is the option that stores "zh_cn".
        option(R.id.tvTwo);
        assertEquals("zh_cn", AccountManager.getLanguage());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        // The restart carries FLAG_ACTIVITY_CLEAR_TOP, tested as a bit of the intent's flags.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Building from the restart intent gives the new activity the same extras and flags the
        // settings screen sent.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        settle();
        ConfigFragment profile = (ConfigFragment) again.fragments.get(2);
        // The profile label joins the gender and language choices into one line.
        assertEquals("女生小说·简体中文", profile.tvSelect.getText().toString());
        assertEquals("女生", ((MainFragment) again.fragments.get(1)).titles.get(0));
    }
}
