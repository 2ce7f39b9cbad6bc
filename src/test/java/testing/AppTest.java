package testing;

import app.database.AppDatabase;
import app.pref.PrefManager;
import app.reader.page.ReaderSettings;

import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test starts as a new process would: Robolectric makes a fresh App, and the singletons
 * that hold the last test's preferences and database are let go. The device has an ANDROID_ID,
 * as a real one does (Robolectric leaves it unset).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void freshProcess() {
        PrefManager.instance = null;
        AppDatabase.instance = null;
        ReaderSettings.instance = null;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    @After
    public void closeDatabase() {
        if (AppDatabase.instance != null) {
            AppDatabase.instance.database.close();
            AppDatabase.instance = null;
        }
    }
}
