/*
 * Drives one launch of the app through its screens in order, using the AppTest helpers. `start()`
 * brings the book server up and builds `SplashActivity`. It then moves on with `click`, `tap` and
 * `next()`, which builds whatever activity the previous one started. Each step ends in `show()`,
 * which numbers the step with the shared `shot` counter, prints the visible text gathered by
 * `collect()` and writes a PNG.
 */
package start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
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

import bookserver.BookServer;
import testing.AppTest;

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
    /**
     * Counts the calls to `show()`. It is pre-incremented there, so the first screen is 1 and the
     * numbers follow the order of the steps.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // The server is started before any activity is built, so it is already up when `setup()`
        // takes `SplashActivity` through its lifecycle.
        BookServer.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash, "first launch: the guide");
        click(splash, R.id.woman);
        click(splash, R.id.tvCN);
        show(splash, "female and simplified Chinese chosen");
        click(splash, R.id.toMain);

        // `next()` builds the activity that the splash screen started, so the test follows the
        // app's own navigation instead of naming the main screen's class.
        Activity main = next(splash);
        show(main, "main screen: bookshelf");
        ViewGroup tabs = main.findViewById(R.id.alphaIndicator);
        // Tabs are picked by child index (1 then 2), so reordering the tab bar changes which
        // screen these steps reach.
        tabs.getChildAt(1).performClick();
        show(main, "main screen: bookstore");
        tabs.getChildAt(2).performClick();
        show(main, "main screen: profile");

        tabs.getChildAt(1).performClick();
        settle();
        // `shown()` returns the visible view with this id; `findViewById` could return a same-id
        // view in a page that is not shown.
        RecyclerView hot = shown(main.getWindow().getDecorView(), R.id.hotRecycler);
        // `findViewHolderForAdapterPosition` gives null when position 0 is not laid out, so an
        // empty hot list fails here.
        hot.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = next(main);
        show(detail, "a book's detail");
        click(detail, R.id.beginRead);
        Activity reader = next(detail);
        show(reader, "the reader, with its guide");
        click(reader, R.id.guide);
        show(reader, "the reader: the first page");
        View page = reader.findViewById(R.id.pagebook);
        // Multiplying before dividing keeps the precision: a 720-pixel-wide page gives x = 720 * 5
        // / 6 = 600.
        tap(page, page.getWidth() * 5 / 6, page.getHeight() / 2);
        show(reader, "the reader: a tap on the right turns the page");
        tap(page, page.getWidth() / 2, page.getHeight() / 2);
        show(reader, "the reader: a tap in the middle shows the menu");
    }

    /**
     * Settles first so posted work and loaded content appear. `Bitmap.createBitmap` throws when
     * the root's width or height is 0, so the root must already be laid out.
     */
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
        // The file is named by the counter and the activity's class, so two shots of the same
        // screen differ only in their number. A rerun overwrites files with the same name.
        try (FileOutputStream out = new FileOutputStream(new File(dir, shot + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth first. A view that is not shown or has no on-screen area is skipped
     * with its whole subtree. Newlines become spaces and each text is followed by " | ", so one
     * screen prints on one line.
     */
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
