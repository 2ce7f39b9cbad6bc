package app.util;

import com.cydetro.bookreader.App;

import app.pref.PrefManager;
import app.prefs.AccountManager;
import testing.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LocaleConfigTest extends AppTest {

    @Test
    public void genderAndLanguageAreKeptAndALaterStartRestoresTheLanguage() {
        AccountManager.setUserGman(false);
        LocaleConfig.setLanguage(App.instance, "zh_cn");
        assertEquals("学习", TextUtil.toLocalizedText("學習"));

        // A new process starts with the field's default, then App restores the stored choice.
        LocaleConfig.language = "zh_tw";
        PrefManager.instance = null;
        App.instance.onCreate();

        assertEquals("zh_cn", LocaleConfig.language);
        assertFalse(AccountManager.isUserGman());
        assertEquals("学习", TextUtil.toLocalizedText("學習"));

        LocaleConfig.setLanguage(App.instance, "zh_tw");
        assertEquals("學習", TextUtil.toLocalizedText("学习"));
    }
}
