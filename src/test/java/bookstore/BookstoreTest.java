package bookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetro.bookreader.ui.activity.MainActivity;
import com.cydetro.bookreader.ui.activity.RecoItemActivity;
import com.cydetro.bookreader.ui.activity.SearchBookActivity;
import com.cydetro.bookreader.ui.activity.SplashActivity;
import com.cydetro.bookreader.ui.activity.TagsActivity;
import com.cydetro.bookreader.ui.activity.WebActivity;
import com.cydetro.bookreader.ui.activity.XQActivity;
import com.cydetro.bookreader.ui.fragment.MainChildFragment;
import com.cydetro.bookreader.ui.fragment.MainFragment;
import com.mtzxs.ydcjdbdnsl.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.utils.AppUtils;
import bookserver.BookServer;
import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bookstore side, each job from the app's start against the stand-in server. */
public class BookstoreTest extends AppTest {

    @After
    public void stopServer() {
        BookServer.stop();
    }

    /** A first start through the guide (gender chosen, simplified Chinese), then the bookstore tab. */
    static MainActivity openStore(boolean male) {
        BookServer.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(splash, male ? R.id.man : R.id.woman);
        click(splash, R.id.tvCN);
        click(splash, R.id.toMain);
        MainActivity main = (MainActivity) next(splash);
        ((ViewGroup) main.findViewById(R.id.alphaIndicator)).getChildAt(1).performClick();
        settle();
        return main;
    }

    static MainChildFragment storePage(MainActivity main, int position) {
        return (MainChildFragment) ((MainFragment) main.fragments.get(1)).fragments.get(position);
    }

    /** The texts of the shown list's rows, from the view with this id in each row. */
    static List<String> rows(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            out.add(holder == null ? null : ((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** A tap on a view; ButterKnife's click listeners take the next tap once the looper has run. */
    static void press(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void theStoreShowsBannersAndListsPerGenderAndOpensWhatIsTapped() {
        MainActivity main = openStore(true);
        MainChildFragment male = storePage(main, 0);
        MainChildFragment female = storePage(main, 1);
        // popular by views, must-read by score, as the server combines them per gender
        assertEquals(Arrays.asList("青灯问剑录", "炉火铸星辰", "星港夜航"), rows(male.hotRecycler, R.id.tvTitle));
        assertEquals("b102", male.niceAdapter.books.get(0)._id);
        assertEquals("b202", female.hotAdapter.books.get(0)._id);
        assertEquals(2, male.banners.size());
        assertEquals("b202", female.banners.get(0).jump);

        male.hotRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent book = started(main);
        assertEquals(XQActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("b103", book.getStringExtra("BKID"));

        RecyclerView banner = male.convenientBanner.pager;
        View page = banner.getChildAt(0);
        int index = banner.getChildAdapterPosition(page) % 2;
        page.performClick();
        Intent target = started(main);
        if (index == 0) {
            assertEquals("b101", target.getStringExtra("BKID"));
        } else {
            assertEquals(WebActivity.class.getName(), target.getComponent().getClassName());
        }

        View root = male.getView();
        press(root.findViewById(R.id.searchText));
        Intent search = started(main);
        assertEquals(SearchBookActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(0, search.getIntExtra("TYPE", -1));
        press(root.findViewById(R.id.lzbooks));
        assertEquals(RecoItemActivity.class.getName(), started(main).getComponent().getClassName());
        press(root.findViewById(R.id.tagsview));
        assertEquals(TagsActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void searchShowsHotWordsSuggestionsResultsAndAHistory() {
        MainActivity main = openStore(true);
        press(storePage(main, 0).getView().findViewById(R.id.searchText));
        SearchBookActivity search = (SearchBookActivity) next(main);
        // the hot words are the gender's most read titles
        assertEquals(3, search.tags.getChildCount());
        assertEquals("青灯问剑录", ((TextView) search.tags.getChildAt(0)).getText().toString());

        search.searchEdittext.setText("星");
        settle();
        assertTrue(search.hotWall.isShown());
        assertEquals(Arrays.asList("炉火铸星辰", "星港夜航", "星际文明", "星际"), search.hotWallAdapter.words);

        search.searchEdittext.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertTrue(search.searchBooks.isShown());
        assertEquals(Arrays.asList("炉火铸星辰", "星港夜航"), rows(search.searchBooks, R.id.tvTitle));
        assertEquals(Collections.singletonList("星"), rows(search.searchHis, R.id.hotwalltext));

        // a hot word searches again and goes on top of the history
        search.tags.getChildAt(0).performClick();
        settle();
        assertEquals(Collections.singletonList("青灯问剑录"), rows(search.searchBooks, R.id.tvTitle));
        assertEquals(Arrays.asList("青灯问剑录", "星"), rows(search.searchHis, R.id.hotwalltext));
        // so does a history entry
        search.searchHis.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.matchItem).performClick();
        settle();
        assertEquals("星", search.searchEdittext.getText().toString());
        assertEquals(Arrays.asList("炉火铸星辰", "星港夜航"), rows(search.searchBooks, R.id.tvTitle));
        assertEquals(Arrays.asList("星", "青灯问剑录"), rows(search.searchHis, R.id.hotwalltext));

        search.searchBooks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itembook).performClick();
        Intent detail = started(search);
        assertEquals(XQActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("b102", detail.getStringExtra("BKID"));

        // an empty search does nothing: no request, the history stays
        search.searchEdittext.setText("");
        press(search.searchIcon);
        settle();
        assertEquals(Arrays.asList("星", "青灯问剑录"), AppUtils.getSearchHistory());
        assertTrue(search.stateful.content.isShown());

        press(search.cleanHis);
        assertEquals(0, search.searchHis.getAdapter().getItemCount());
        assertEquals(null, AppUtils.getSearchHistory());
        assertEquals(View.GONE, search.cleanHis.getVisibility());
    }
}
