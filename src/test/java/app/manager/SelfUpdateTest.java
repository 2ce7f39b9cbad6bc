/*
 * Checks the app-update flow from start to finish. BookServer announces a new package through the
 * cloud config, and MainActivity's UpdateDialog offers it. The dialog's button then downloads the
 * file, resumes a broken download, opens an already installed new app, or sends the user to the
 * unknown-sources setting. Downloads run through FileDownloader against the local server, and
 * CutOnce can break the first fetch. Static state (DownloadManager.instance, CutOnce's fields, the
 * download folder) lasts across tests, so freshDownloads clears it before each test and reset
 * undoes the server settings and the install permission after it.
 */
package app.manager;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.View;

import app.book.presenter.CloudSyncPresenter;
import app.hearing.DownloadManager;
import app.reader.page.FileConstants;
import app.ui.dialog.UpdateDialog;
import app.util.TextUtil;
import bookserver.BookServer;
import testing.AppTest;

import com.cydetro.bookreader.level.MiddleActivity;
import com.cydetro.bookreader.level.PermissionTipsActivity;
import com.cydetro.bookreader.ui.activity.MainActivity;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.mtzxs.ydcjdbdnsl.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new app that the server's config names: the main screen's update dialog and its download. */
public class SelfUpdateTest extends AppTest {
    /**
     * The package the server names; the forced-update test installs a package by this name with
     * version code 100 to match the announcement.
     */
    static final String NEW_APP = "com.example.newreader";
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDownloads() {
        // the download folder is fixed for the run (FileConstants), so a device without downloads
        // starts with it empty
        FileConstants.deleteDir(new File(DownloadManager.DOWNLOAD_DIR));
        // A null instance makes the next DownloadManager use start over, and CutOnce's flag and
        // range list go back to their first-fetch state.
        DownloadManager.instance = null;
        CutOnce.cut = false;
        CutOnce.ranges.clear();
    }

    @After
    public void reset() {
        BookServer.resetSettings();
        // Releases the downloader's service connection so the next test binds it again.
        FileDownloader.getImpl().unBindService();
        // Robolectric keeps this one from test to test
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
    }

    /** The server's config (ver_type, ver_vc) reaches the prefs as on a start of the app. */
    static void serverAnnounces(int verType) {
        BookServer.start();
        // verType 0 gives a dialog that can be closed and 1 one that cannot; 100 is the version
        // code the forced-update test installs.
        BookServer.setAppUpdate(verType, 100, "新版本更快", NEW_APP);
        new CloudSyncPresenter().syncCloudConfig();
        // Lets the config request finish before the caller builds MainActivity.
        settle();
    }

    UpdateDialog mainScreenDialog() {
        // Each call builds a new MainActivity, so the latest dialog is the one that activity
        // opened.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    static String text(int id) {
        // Strings go through TextUtil.toLocalizedText, as the dialog's texts are expected to, so
        // the comparisons match.
        return TextUtil.toLocalizedText(RuntimeEnvironment.getApplication().getString(id));
    }

    @Test
    public void aNewerAppIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        serverAnnounces(0);
        downloaderInThisProcess(null);
        sameDownloadFolderAsTheApp();
        // With the install permission granted, the finished download goes straight to the
        // installer; the last test leaves it off to reach the settings path.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);

        UpdateDialog dialog = mainScreenDialog();
        assertTrue(dialog.isShowing());
        assertEquals(text(R.string.newappnow), dialog.downloadButton.getText().toString());
        assertEquals(View.VISIBLE, dialog.closeButton.getVisibility());
        dialog.downloadButton.performClick();
        // The bar shows as soon as the download starts, before settle lets the download run.
        assertEquals(View.VISIBLE, dialog.progressBar.getVisibility());
        settle();

        byte[] served = served();
        // The saved package must equal what the server serves, byte for byte.
        assertArrayEquals(served, Files.readAllBytes(new File(UpdateManager.getInstance().getApkPath()).toPath()));
        assertEquals(text(R.string.newappanzhuang), dialog.downloadButton.getText().toString());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer reads it through the app's FileProvider (left open: Robolectric on Java 17
        // cannot close a provider's descriptor)
        InputStream shared = app.getContentResolver().openInputStream(install.getData());
        assertArrayEquals(served, readAll(shared, false));
    }

    @Test
    public void aDownloadCutOffIsContinuedFromWhereItStoppedAfterARestart() throws Exception {
        serverAnnounces(0);
        // CutOnce makes the first fetch from byte 0 fail after CUT_AT bytes.
        downloaderInThisProcess(CutOnce::new);

        mainScreenDialog().downloadButton.performClick();
        settle();
        // The broken download ends in the failure toast and leaves no finished package at the
        // install path.
        assertEquals(text(R.string.odlsavefail), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(UpdateManager.getInstance().getApkPath()).exists());

        // A new MainActivity acts as a restart; its dialog offers to continue.
        UpdateDialog dialog = mainScreenDialog();
        assertEquals(text(R.string.newappcontinue), dialog.downloadButton.getText().toString());
        dialog.downloadButton.performClick();
        settle();
        // The last request's Range starts at byte 100, so the download resumed where the cut left
        // it, and the file still matches what the server serves.
        assertEquals("bytes=" + CutOnce.CUT_AT + "-", CutOnce.ranges.get(CutOnce.ranges.size() - 1));
        assertArrayEquals(served(), Files.readAllBytes(new File(UpdateManager.getInstance().getApkPath()).toPath()));
        assertEquals(text(R.string.newappanzhuang), dialog.downloadButton.getText().toString());
    }

    @Test
    public void aForcedUpdateCannotBeClosedAndAnInstalledNewAppIsOpened() {
        serverAnnounces(1);
        UpdateDialog forced = mainScreenDialog();
        // A forced update hides the close button and ignores the back key.
        assertEquals(View.GONE, forced.closeButton.getVisibility());
        forced.onBackPressed();
        assertTrue(forced.isShowing());

        PackageInfo newApp = new PackageInfo();
        newApp.packageName = NEW_APP;
        newApp.versionCode = 100;
        shadowOf(app.getPackageManager()).installPackage(newApp);
        // The new app also gets a launcher activity to resolve, which the open button then starts.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(NEW_APP);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = NEW_APP;
        launcher.activityInfo.name = NEW_APP + ".Start";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, launcher);
        UpdateDialog open = mainScreenDialog();
        // With the announced package installed at version code 100, the dialog offers to open it
        // instead of downloading.
        assertEquals(text(R.string.open_now), open.downloadButton.getText().toString());
        open.downloadButton.performClick();
        assertEquals(new ComponentName(NEW_APP, NEW_APP + ".Start"), shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void installingWithoutThePermissionOpensItsSettingThenTipsThatATouchCloses() throws Exception {
        serverAnnounces(0);
        File apk = new File(UpdateManager.getInstance().getApkPath());
        apk.getParentFile().mkdirs();
        // A package already at the install path lets the dialog skip the download and offer to
        // install.
        Files.write(apk.toPath(), served());

        UpdateDialog dialog = mainScreenDialog();
        assertEquals(text(R.string.newappanzhuang), dialog.downloadButton.getText().toString());
        dialog.downloadButton.performClick();
        // Without the install permission the click opens MiddleActivity, which finishes as soon as
        // it is set up.
        Intent middle = shadowOf(app).getNextStartedActivity();
        assertEquals(MiddleActivity.class.getName(), middle.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(MiddleActivity.class, middle).setup().get().isFinishing());
        settle();
        // the tips screen opens 300 ms after the setting (the most recent start comes first)
        Intent tipsIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).getNextStartedActivity().getAction());
        Activity tips = Robolectric.buildActivity(PermissionTipsActivity.class, tipsIntent).setup().get();
        // A touch anywhere on the tips screen is expected to close it.
        tap(tips.getWindow().getDecorView(), 10, 10);
        assertTrue(tips.isFinishing());
    }

    /** The network breaks off the package's first whole fetch after CUT_AT bytes; each request's Range is kept. */
    static class CutOnce extends FileDownloadUrlConnection {
        /**
         * Bytes let through before the first full fetch breaks; the resume test expects the next
         * Range to start here.
         */
        static final int CUT_AT = 100;
        static final List<String> ranges = new CopyOnWriteArrayList<>();
        /**
         * Set once the cut has happened, so every later fetch, including the resume, runs
         * unbroken.
         */
        static boolean cut;
        String range;

        CutOnce(String url) throws IOException {
            super(url);
        }

        @Override
        public void addHeader(String name, String value) {
            super.addHeader(name, value);
            if ("Range".equals(name)) {
                // Kept per connection so getInputStream can tell a fetch from byte 0 from a
                // resumed one.
                range = value;
                ranges.add(value);
            }
        }

        @Override
        public InputStream getInputStream() throws IOException {
            // Only the first request for the whole file (Range bytes=0-) is cut.
            if (cut || !"bytes=0-".equals(range)) {
                return super.getInputStream();
            }
            cut = true;
            return new FilterInputStream(super.getInputStream()) {
                // Bytes still allowed through; each read is capped by this count.
                int left = CUT_AT;

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    if (left == 0) {
                        throw new IOException("connection reset");
                    }
                    // Capping len by left lets exactly CUT_AT bytes pass. With a 4096-byte buffer,
                    // the first read returns at most 100 and brings left to 0, and the next read
                    // throws.
                    int n = super.read(b, off, Math.min(len, left));
                    left -= n;
                    return n;
                }
            };
        }
    }

    /**
     * The app's folders are fixed when FileConstants loads, as in one process; Robolectric gives
     * each test other folders, so this test's device keeps its files where the app first saw them.
     */
    void sameDownloadFolderAsTheApp() {
        File pkgDir = new File(FileConstants.DOWNLOAD_ROOT);
        // DOWNLOAD_ROOT is <external storage>/Android/data/<package>
        ShadowEnvironment.setExternalStoragePublicDirectory(pkgDir.getParentFile().getParentFile().getParentFile().toPath());
    }

    static byte[] served() throws IOException {
        // The package as the server serves it, fetched directly over HTTP; the stream is closed
        // afterwards.
        return readAll(new URL(BookServer.baseUrl() + BookServer.UPDATE_PACKAGE_PATH).openStream(), true);
    }

    static byte[] readAll(InputStream in, boolean close) throws IOException {
        // Reads in 4096-byte chunks until read returns -1. The close flag is false for the
        // FileProvider stream, which the test leaves open.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        if (close) {
            in.close();
        }
        return out.toByteArray();
    }
}
