package app.util;

import com.cydetro.bookreader.App;

import app.pref.PrefManager;
import testing.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LocaleConfigTest extends AppTest {

    @Test
    public void aLaterStartRestoresTheChosenLanguage() {
        LocaleConfig.setLanguage(App.instance, "zh_cn");

        // A new process starts with the field's default, then App restores the stored choice.
        LocaleConfig.language = "zh_tw";
        // Cleared, so the preferences are read again as in a new process.
        PrefManager.instance = null;
        App.instance.onCreate();

        assertEquals("zh_cn", LocaleConfig.language);
    }
}
