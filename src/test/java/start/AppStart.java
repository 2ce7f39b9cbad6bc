package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetro.bookreader.ui.activity.SplashActivity;
import com.mtzxs.ydcjdbdnsl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import bookserver.BookServer;
import testing.AppTest;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user launches it (App, then the launcher SplashActivity) on Robolectric,
 * against the stand-in book server, and goes from screen to screen as the app does: the guide,
 * the main screen's three tabs, a book's detail page and the reader. It prints what each screen
 * shows and saves a picture of it as target/screens/N-name.png.
 * Run: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {
    private int shot;

    @Test
    public void start() throws Exception {
        BookServer.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash, "first launch: the guide");
        click(splash, R.id.woman);
        click(splash, R.id.tvCN);
        show(splash, "female and simplified Chinese chosen");
        click(splash, R.id.toMain);

        Activity main = next(splash);
        show(main, "main screen: bookshelf");
        ViewGroup tabs = main.findViewById(R.id.alphaIndicator);
        tabs.getChildAt(1).performClick();
        show(main, "main screen: bookstore");
        tabs.getChildAt(2).performClick();
        show(main, "main screen: profile");

        tabs.getChildAt(1).performClick();
        settle();
        RecyclerView hot = visible(main, R.id.hotRecycler);
        hot.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = next(main);
        show(detail, "a book's detail");
        click(detail, R.id.beginRead);
        Activity reader = next(detail);
        show(reader, "the reader, with its guide");
        click(reader, R.id.guide);
        show(reader, "the reader: the first page");
        View page = reader.findViewById(R.id.pagebook);
        tap(page, page.getWidth() * 5 / 6, page.getHeight() / 2);
        show(reader, "the reader: a tap on the right turns the page");
        tap(page, page.getWidth() / 2, page.getHeight() / 2);
        show(reader, "the reader: a tap in the middle shows the menu");
    }

    private static void tap(View view, float x, float y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle();
    }

    /** The screen that the last one started, as the system would start it. */
    private static Activity next(Activity from) throws InterruptedException {
        settle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The view with this id that is shown, in the current page of a pager. */
    private static <T extends View> T visible(Activity activity, int id) {
        return find(activity.getWindow().getDecorView(), id);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show(Activity activity, String name) throws Exception {
        settle();
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== " + (++shot) + ". " + name + " (" + activity.getClass().getSimpleName() + ")");
        System.out.println(text.toString().trim());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, shot + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText().toString().replace('\n', ' ')).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
