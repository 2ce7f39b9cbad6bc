package testing;

import app.cache.CacheStore;
import app.database.AppDatabase;
import app.pref.PrefManager;
import app.reader.page.FileConstants;
import app.reader.page.ReaderSettings;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts as a new process would: Robolectric makes a fresh App, the singletons that
 * hold the last test's preferences, database and cache are let go, and no chapter is cached. The
 * device has an ANDROID_ID, as a real one does (Robolectric leaves it unset). Helpers drive the
 * screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static singletons outlive a test in Robolectric's shared class loader. Clearing them makes
     * the new App build them again.
     */
    @Before
    public void freshProcess() {
        PrefManager.instance = null;
        AppDatabase.instance = null;
        ReaderSettings.instance = null;
        CacheStore.instance = null;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The chapter cache's folder is fixed when the first test loads FileConstants.
        FileConstants.clearDir(FileConstants.cacheDir);
    }

    /**
     * Closing the database lets the next test open a fresh one instead of inheriting this test's
     * connection.
     */
    @After
    public void closeDatabase() {
        if (AppDatabase.instance != null) {
            AppDatabase.instance.database.close();
            AppDatabase.instance = null;
        }
    }

    /** Lets background work finish and runs what it posted, with time passing (3 s). */
    public static void settle() {
        // Thirty steps of 100 ms move the main looper 3 s. The 20 ms real sleep after each step
        // lets background threads post their results (about 0.6 s of wall time in all).
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * Down and up at one point, 50 ms apart, are read as a tap, not a drag or a long press.
     */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /**
     * FileDownloader runs its service in a ":filedownloader" process; here the app's bind reaches
     * it in this one, with fresh state and the given connections (null: its own). Both ends then
     * share FileDownloader's one message flow: the app's side (which hands the reports to the
     * tasks' listeners) takes it back. Robolectric's disks report no free space, so some is given.
     */
    public static void downloaderInThisProcess(FileDownloadHelper.ConnectionCreator connections) {
        Application app = RuntimeEnvironment.getApplication();
        FileDownloader.setupOnApplicationOnCreate(app).connectionCreator(connections).commit();
        // Registered before the service starts, so it sees free space from the start.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        // This must come after the service is built. Building the service takes the flow's
        // receiver, and the app's side needs it back.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /** Starts the screen that the last one started, as the system would start it. */
    public static Activity next(Activity from) {
        // Settling first records a start that background work posts. With no started screen, the
        // intent is null and this fails.
        settle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // setup() runs create, start and resume, as a system launch does.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The shown view with this id, such as the one in the current page of a pager. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T shown(View view, int id) {
        // isShown() needs the view and every ancestor to be visible. The first match in
        // depth-first order wins, and null means none.
        if (view.getId() == id && view.isShown()) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
