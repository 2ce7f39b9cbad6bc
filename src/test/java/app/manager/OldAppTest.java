/*
 * Installs one of the two package names that the server lists as old apps, loads that list through
 * CloudSyncPresenter, and opens MainActivity, whose update dialog offers the removal. A click on
 * the dialog's main button should start the system uninstall for the installed package only, and
 * close the dialog.
 */
package app.manager;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import app.book.presenter.CloudSyncPresenter;
import app.ui.dialog.UpdateDialog;
import bookserver.BookServer;
import testing.AppTest;

import com.cydetro.bookreader.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The old apps that the server's control answer names. */
public class OldAppTest extends AppTest {

    @After
    public void reset() {
        // Clears the old-app list set on BookServer so it does not reach the next test.
        BookServer.resetSettings();
    }

    @Test
    public void anInstalledOldAppThatTheServerNamesIsOfferedForRemovalAndUninstalled() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo old = new PackageInfo();
        old.packageName = "com.example.oldreader";
        shadowOf(app.getPackageManager()).installPackage(old);
        BookServer.start();
        // com.example.gone is not installed, so only the other package is expected in the
        // uninstall.
        BookServer.setOldApps("com.example.gone", "com.example.oldreader");
        new CloudSyncPresenter().loadOldApps();
        settle();

        Robolectric.buildActivity(MainActivity.class).setup();
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        dialog.downloadButton.performClick();

        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.oldreader", uninstall.getDataString());
        assertFalse(dialog.isShowing());
    }
}
