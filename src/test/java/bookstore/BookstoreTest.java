/*
 * Drives the bookstore screens through Robolectric from a first start against BookServer, which
 * each test starts through openStore and the After method stops. Helpers find the store fragments,
 * read row texts from lists, tap views and idle the main looper. started() pops the next intent an
 * activity launched, so each check consumes it. The tests cover the gendered store pages, search
 * with its history, rankings, category and tag lists that page on scroll, a book's detail and
 * reader, the end-of-book page, feedback, and the rating prompt, whose timing hangs on the
 * first-start date kept in PrefManager.
 */
package bookstore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetro.bookreader.bean.TagBook;
import com.cydetro.bookreader.ui.activity.DoneActivity;
import com.cydetro.bookreader.ui.activity.FeedbackActivity;
import com.cydetro.bookreader.ui.activity.MainActivity;
import com.cydetro.bookreader.ui.activity.ReadActivity;
import com.cydetro.bookreader.ui.activity.RecoItemActivity;
import com.cydetro.bookreader.ui.activity.SearchBookActivity;
import com.cydetro.bookreader.ui.activity.SortBooksActivity;
import com.cydetro.bookreader.ui.activity.SplashActivity;
import com.cydetro.bookreader.ui.activity.TagBooksActivity;
import com.cydetro.bookreader.ui.activity.TagsActivity;
import com.cydetro.bookreader.ui.activity.WebActivity;
import com.cydetro.bookreader.ui.activity.XQActivity;
import com.cydetro.bookreader.ui.fragment.MainChildFragment;
import com.cydetro.bookreader.ui.fragment.MainFragment;
import com.cydetro.bookreader.ui.fragment.RecomendChildFragment;
import com.cydetro.bookreader.ui.fragment.SortBooksFragment;
import com.cydetro.bookreader.ui.fragment.TagsBooksFragment;
import com.cydetro.bookreader.ui.fragment.TagsChildFragment;
import com.cydetro.bookreader.widget.RatingBar;
import com.mtzxs.ydcjdbdnsl.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import app.book.presenter.BookDetailPresenter;
import app.manager.RatingManager;
import app.pref.PrefManager;
import app.ui.dialog.RatingDialog;
import app.util.TimeUtils;
import app.utils.AppUtils;
import bookserver.BookServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bookstore side, each job from the app's start against the stand-in server. */
public class BookstoreTest extends AppTest {

    /**
     * Runs after every test. It stops the server openStore started, and reset drops the
     * TestScheduler IO handler the end-of-book test installs, so later tests get the normal
     * schedulers.
     */
    @After
    public void stopServer() {
        BookServer.stop();
        RxJavaPlugins.reset();
    }

    /** A first start through the guide (gender chosen, simplified Chinese), then the bookstore tab. */
    static MainActivity openStore(boolean male) {
        // The server is up before the splash, so the screens reached from it have something to
        // request data from.
        BookServer.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Taps the gender, then simplified Chinese, then the way to the main screen, as a
        // first-time reader goes through the guide.
        click(splash, male ? R.id.man : R.id.woman);
        click(splash, R.id.tvCN);
        click(splash, R.id.toMain);
        MainActivity main = (MainActivity) next(splash);
        ((ViewGroup) main.findViewById(R.id.alphaIndicator)).getChildAt(1).performClick();
        settle();
        return main;
    }

    static MainChildFragment storePage(MainActivity main, int position) {
        // Child 1 of the main screen is the store, the tab openStore opens. Inside it, the tests
        // use page 0 as the male list and page 1 as the female list.
        return (MainChildFragment) ((MainFragment) main.fragments.get(1)).fragments.get(position);
    }

    /** The texts of the shown list's rows, from the view with this id in each row. */
    static List<String> rows(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        // Gives one entry per adapter item: a row that is not laid out gives null instead of being
        // skipped, so a list partly off screen fails an equality check rather than looking
        // shorter.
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

    /** Slides a view as the frames of a display would (Robolectric draws none, so nothing calls computeScroll). */
    static void slide(View view) {
        // Twenty steps of 50 ms give the scroller a full second of calls and looper time.
        for (int i = 0; i < 20; i++) {
            view.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static Intent started(Activity from) {
        // Pops the next started intent, so a second call sees only later starts, and null when
        // nothing was started since.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void theStoreShowsBannersAndListsPerGenderAndOpensWhatIsTapped() {
        MainActivity main = openStore(true);
        MainChildFragment male = storePage(main, 0);
        MainChildFragment female = storePage(main, 1);
        // popular by views, must-read by score, as the server combines them per gender
        assertEquals(Arrays.asList("青灯问剑录", "炉火铸星辰", "星港夜航"), rows(male.hotRecycler, R.id.tvTitle));
        // The expected first items are b102 for the male must-read list and b202 for the female
        // popular list. The female first banner jumps to that same book.
        assertEquals("b102", male.niceAdapter.books.get(0)._id);
        assertEquals("b202", female.hotAdapter.books.get(0)._id);
        assertEquals(2, male.banners.size());
        assertEquals("b202", female.banners.get(0).jump);

        // Row 1 of the male popular list, 炉火铸星辰, opens the detail screen with id b103.
        male.hotRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent book = started(main);
        assertEquals(XQActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("b103", book.getStringExtra("BKID"));

        RecyclerView banner = male.convenientBanner.pager;
        View page = banner.getChildAt(0);
        // The first laid-out page's adapter position is taken modulo the banner count, two. Banner
        // 0 is expected to open book b101, banner 1 a web page.
        int index = banner.getChildAdapterPosition(page) % 2;
        page.performClick();
        Intent target = started(main);
        if (index == 0) {
            assertEquals("b101", target.getStringExtra("BKID"));
        } else {
            assertEquals(WebActivity.class.getName(), target.getComponent().getClassName());
        }
        // a link of another kind, which no app here opens, does nothing
        male.banners.get(index).type = 2;
        male.banners.get(index).jump = "nosuchapp://book/b101";
        shadowOf(main.getApplication()).checkActivities(true);
        page.performClick();
        assertNull(started(main));

        View root = male.getView();
        // The search box opens the search screen with TYPE 0, lzbooks opens the rankings, and
        // tagsview opens the category index.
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

        // Typing alone shows the suggestion wall: four titles and words containing 星, in this
        // order.
        search.searchEdittext.setText("星");
        settle();
        assertTrue(search.hotWall.isShown());
        assertEquals(Arrays.asList("炉火铸星辰", "星港夜航", "星际文明", "星际"), search.hotWallAdapter.words);

        // The done action runs the search. It gives two books in the server's order, not by score
        // (8.2 before 9.1), and the word enters the history.
        search.searchEdittext.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertTrue(search.searchBooks.isShown());
        assertEquals(Arrays.asList("炉火铸星辰", "星港夜航"), rows(search.searchBooks, R.id.tvTitle));
        assertEquals(Arrays.asList("8.2", "9.1"), rows(search.searchBooks, R.id.score));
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

        // Result row 1, 星港夜航, opens detail b102.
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

        // Clearing empties the list and the stored history, which then reads back as null rather
        // than an empty list, and hides the clear button.
        press(search.cleanHis);
        assertEquals(0, search.searchHis.getAdapter().getItemCount());
        assertEquals(null, AppUtils.getSearchHistory());
        assertEquals(View.GONE, search.cleanHis.getVisibility());
    }

    /** The titles in a ranking's first row, the top three. */
    static List<String> topThree(RecomendChildFragment ranking) {
        // The ranking's vertical list holds the top three in a horizontal list inside its first
        // row.
        View row = ranking.verRecycler.findViewHolderForAdapterPosition(0).itemView;
        return rows((RecyclerView) row.findViewById(R.id.horRecycler), R.id.tvTitle);
    }

    @Test
    public void rankingsListTheRankedBooksInTwoGenderTabsTheReadersOwnFirst() {
        MainActivity main = openStore(false);
        press(storePage(main, 0).getView().findViewById(R.id.lzbooks));
        RecoItemActivity rankings = (RecoItemActivity) next(main);
        // A female reader gets the female ranking as page 0 and the male one as page 1.
        assertEquals(rankings.getString(R.string.rankwoman), rankings.adapter.getPageTitle(0));
        assertEquals(rankings.getString(R.string.rankman), rankings.adapter.getPageTitle(1));
        RecomendChildFragment own = (RecomendChildFragment) rankings.fragments.get(0);
        RecomendChildFragment other = (RecomendChildFragment) rankings.fragments.get(1);
        // by readers first
        assertEquals(Arrays.asList("月下长安信", "春山茶事", "晴天书店的猫"), topThree(own));
        assertEquals(Arrays.asList("青灯问剑录", "炉火铸星辰", "星港夜航"), topThree(other));

        // type2 switches the own tab to a second ordering, in which 晴天书店的猫 and 春山茶事 change places.
        press(own.type2);
        settle();
        assertEquals(Arrays.asList("月下长安信", "晴天书店的猫", "春山茶事"), topThree(own));
        // Position 1 of the reordered row, 晴天书店的猫, opens b203.
        View row = own.verRecycler.findViewHolderForAdapterPosition(0).itemView;
        ((RecyclerView) row.findViewById(R.id.horRecycler)).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.itembook).performClick();
        assertEquals("b203", started(rankings).getStringExtra("BKID"));
    }

    /** The tags in the category index's group at this row. */
    static RecyclerView group(TagsChildFragment index, int row) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the index
        // is scrolled and the looper idled before the group's label list is looked up.
        index.tagRecycler.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        return index.tagRecycler.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.recyclerLabels);
    }

    static void tapTag(TagsChildFragment index, int row, int position) {
        // row picks the group and position picks the label within it; labelParent takes the tap.
        group(index, row).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.labelParent).performClick();
    }

    /** The books of a list, without the category list's header row. */
    static List<String> ids(List<TagBook> books) {
        List<String> out = new ArrayList<>();
        for (TagBook book : books) {
            // The category list's header entry carries no _id, so skipping it leaves only the
            // books.
            if (book._id != null) {
                out.add(book._id);
            }
        }
        return out;
    }

    /** Scrolls a list down as a finger does, then lets the next page arrive. */
    static void scrollDown(RecyclerView list) {
        list.scrollBy(0, 400);
        settle();
    }

    /** The same, with the server down at the first try: the next scroll asks for the page again. */
    static void scrollDownFailingOnce(RecyclerView list) {
        // With the server stopped, the scroll's page request fails. After restarting it, scrolling
        // up and down again reaches the end anew, which is what asks for the page a second time.
        BookServer.stop();
        scrollDown(list);
        BookServer.start();
        list.scrollBy(0, -400);
        scrollDown(list);
    }

    @Test
    @Config(qualifiers = "w360dp-h240dp") // a short screen: two books fill a list, so it scrolls
    public void categoriesAndTagsOpenBookListsWithFourTabsThatPageOnScroll() {
        MainActivity main = openStore(false);
        press(storePage(main, 0).getView().findViewById(R.id.tagsview));
        TagsActivity index = (TagsActivity) next(main);
        assertEquals(index.getString(R.string.tagwoman), index.adapter.getPageTitle(0));
        TagsChildFragment own = (TagsChildFragment) index.fragments.get(0);
        assertEquals(Arrays.asList("古代言情", "现代言情"), rows(group(own, 0), R.id.labelText));
        assertEquals(Arrays.asList("治愈", "温馨", "甜宠", "都市"), rows(group(own, 2), R.id.labelText));
        assertEquals(Arrays.asList("玄幻", "科幻"), rows(group((TagsChildFragment) index.fragments.get(1), 0), R.id.labelText));

        // a category: hot, rated, finished and new books of 古代言情; one book a page on the first tab
        tapTag(own, 0, 0);
        // The activity is only created here, so the first tab's fragment exists but has not shown
        // a page yet. pageSize 1 is set between create and start so that first page holds one
        // book.
        ActivityController<SortBooksActivity> sortsStart = Robolectric.buildActivity(SortBooksActivity.class, started(index)).create();
        SortBooksFragment hot = (SortBooksFragment) sortsStart.get().fragments.get(0);
        hot.pageSize = 1;
        SortBooksActivity sorts = sortsStart.start().postCreate(null).resume().visible().get();
        settle();
        assertEquals("古代言情", sorts.title.getText().toString());
        String[] titles = {sorts.getString(R.string.hotbook), sorts.getString(R.string.ratingbook),
                sorts.getString(R.string.endbooks), sorts.getString(R.string.newbooks)};
        // The hot tab shows one book because of pageSize 1; the rated, finished and new tabs show
        // their full first pages.
        List<List<String>> lists = Arrays.asList(Collections.singletonList("b202"), Arrays.asList("b202", "b201"),
                Collections.singletonList("b202"), Arrays.asList("b201", "b202"));
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], sorts.subPager.getAdapter().getPageTitle(i));
            assertEquals(lists.get(i), ids(((SortBooksFragment) sorts.fragments.get(i)).books));
        }
        // The failed attempt adds nothing, and the retry brings page two, b201, after b202.
        scrollDownFailingOnce(hot.labelRecycler);
        assertEquals(Arrays.asList("b202", "b201"), ids(hot.books));
        // A request past the last page leaves the list unchanged and shows the nomorebooks toast.
        scrollDown(hot.labelRecycler);
        assertEquals(sorts.getString(R.string.nomorebooks), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("b202", "b201"), ids(hot.books));

        // a tag: the same four lists of the books tagged 温馨
        tapTag(own, 2, 1);
        ActivityController<TagBooksActivity> tagStart = Robolectric.buildActivity(TagBooksActivity.class, started(index)).create();
        TagsBooksFragment tagHot = (TagsBooksFragment) tagStart.get().fragments.get(0);
        tagHot.pageSize = 1;
        TagBooksActivity tagged = tagStart.start().postCreate(null).resume().visible().get();
        settle();
        assertEquals("温馨", tagged.title.getText().toString());
        lists = Arrays.asList(Collections.singletonList("b201"), Arrays.asList("b203", "b201"),
                Collections.singletonList("b203"), Arrays.asList("b203", "b201"));
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tagged.subPager.getAdapter().getPageTitle(i));
            assertEquals(lists.get(i), ids(((TagsBooksFragment) tagged.fragments.get(i)).books));
        }
        // The tag list's hot tab pages the same way, with b203 arriving as its second page.
        scrollDownFailingOnce(tagHot.tagRecycler);
        assertEquals(Arrays.asList("b201", "b203"), ids(tagHot.books));
    }

    @Test
    public void aBooksDetailShowsItsInformationAndSavesOpensAndReadsIt() {
        MainActivity main = openStore(true);
        // a female book, not on this male reader's first shelf
        storePage(main, 1).hotRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        XQActivity detail = (XQActivity) next(main);
        assertEquals("月下长安信", detail.bookName.getText().toString());
        assertEquals("温如故", detail.writer.getText().toString());
        // The type line joins category, sub-category and the ended state with · separators.
        assertEquals("古代言情 · 宫廷权谋 · " + detail.getString(R.string.ended), detail.type.getText().toString());
        assertEquals("9.3", detail.score.getText().toString());
        assertTrue(detail.lastup.getText().toString().endsWith("第三章 月下对质"));
        // a time given in UTC ("Z"), on a phone eight hours ahead of it
        TimeUtils.dateTimeFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        // Instant.toString on a whole-second instant has no fractional part. Read in a zone eight
        // hours ahead, it must still come out as 10 minutes ago, so the UTC marker is honoured.
        // The default zone is restored before the assert, so a failing check leaves no changed
        // zone behind.
        String ago = TimeUtils.formatIsoTime(Instant.now().minusSeconds(600).truncatedTo(ChronoUnit.SECONDS).toString());
        TimeUtils.dateTimeFormat.setTimeZone(TimeZone.getDefault());
        assertEquals("10" + TimeUtils.minutesAgoSuffix, ago);
        // There are four tag views with 权谋 first; child 1 later opens the list for tag 宫廷.
        assertEquals(4, detail.tagView.getChildCount());
        assertEquals("权谋", ((TextView) detail.tagView.getChildAt(0)).getText().toString());
        // the comments, newest first
        assertEquals(2, detail.commentList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.commentFlag.getVisibility());

        assertEquals(detail.getString(R.string.addbook), detail.add.getText().toString());
        // The add button saves the book to the shelf and turns into the remove button.
        press(detail.add);
        assertTrue(AppUtils.hasBook("b202"));
        assertEquals(detail.getString(R.string.removebook), detail.add.getText().toString());

        // Tapping child 1 is expected to start the tag list with KEY_CATE 宫廷 and KEY_SEX 1.
        detail.tagView.getChildAt(1).performClick();
        Intent tag = started(detail);
        assertEquals(TagBooksActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("宫廷", tag.getStringExtra("KEY_CATE"));
        assertEquals(1, tag.getIntExtra("KEY_SEX", -1));

        // Reading starts with the shown book, so the reader's presenter holds b202.
        press(detail.findViewById(R.id.beginRead));
        ReadActivity reader = (ReadActivity) next(detail);
        assertEquals("b202", ((BookDetailPresenter) reader.presenter).book._id);
        click(reader, R.id.catlog);
        // Robolectric draws no frames, so slide drives the drawer to its open state; the catalogue
        // then lists this book's three chapters.
        slide(reader.drawer);
        assertTrue(reader.drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals(3, reader.chapterAdapter.getItemCount());
    }

    @Test
    public void theEndOfABookListsBooksToReadNextAndLeadsOn() {
        MainActivity main = openStore(false);
        // the reader opens this page at a book's end
        DoneActivity.start(main, "月下长安信");
        DoneActivity done = (DoneActivity) next(main);
        assertEquals("月下长安信", done.tvTitle.getText().toString());
        // The suggestions come in the same order the rankings test saw after switching to type2.
        assertEquals(Arrays.asList("月下长安信", "晴天书店的猫", "春山茶事"), rows(done.recyclerBooks, R.id.tvTitle));

        done.recyclerBooks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itembook).performClick();
        assertEquals("b203", started(done).getStringExtra("BKID"));
        press(done.findViewById(R.id.moreNice));
        assertEquals(RecoItemActivity.class.getName(), started(done).getComponent().getClassName());
        // backToMain returns to the main screen on page 0, the shelf, with the shelf list shown.
        press(done.findViewById(R.id.backToMain));
        MainActivity shelf = (MainActivity) next(done);
        assertEquals(0, shelf.mainPager.getCurrentItem());
        assertTrue(shelf.findViewById(R.id.centerRecycler).isShown());

        // opened again, it shows the list it keeps before the server answers
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> new TestScheduler());
        // Reusing the first intent opens the page for the same book.
        done = Robolectric.buildActivity(DoneActivity.class, done.getIntent()).setup().get();
        assertEquals(3, done.recyclerBooks.getAdapter().getItemCount());
    }

    @Test
    public void feedbackSendsTheChosenTypeWithItsTextAndRefusesAnEmptyText() {
        MainActivity main = openStore(true);
        ((ViewGroup) main.findViewById(R.id.alphaIndicator)).getChildAt(2).performClick();
        // Tab 2 of the main screen holds the feedback entry.
        settle();
        press(main.findViewById(R.id.feedback));
        FeedbackActivity feedback = (FeedbackActivity) next(main);
        // the feedback screen's own types (feedb/ml-my), not the reader's chapter-report types
        assertEquals(Arrays.asList("功能建议", "阅读体验", "找不到书", "广告太多", "其他问题"),
                rows(feedback.recyclerReport, R.id.tvFeedback));

        // Chooses the third type, 找不到书.
        feedback.recyclerReport.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_feedback).performClick();
        // With no text, submit shows the feedback_keyfirst toast and the screen stays open.
        press(feedback.tvSubmitFeedback);
        settle();
        assertEquals(feedback.getString(R.string.feedback_keyfirst), ShadowToast.getTextOfLatestToast());
        assertTrue(!feedback.isFinishing());

        feedback.etReport.setText("想按字数筛选书籍");
        // With text, submit shows the success toast and the screen finishes.
        press(feedback.tvSubmitFeedback);
        settle();
        assertEquals(feedback.getString(R.string.feedbacksuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    /** The app started again later: the main screen as the splash screen opens it. */
    static MainActivity startAgain() {
        // setup runs the lifecycle through resume, so the checks made at start, such as the rating
        // prompt, take place.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static RatingDialog ratingShown() {
        // Gives null unless the latest dialog is a rating prompt that is still showing, so a
        // closed prompt or another dialog counts as none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof RatingDialog && dialog.isShowing() ? (RatingDialog) dialog : null;
    }

    /** Touches star i (0 to 4) of the prompt's bar. */
    static void rate(RatingDialog dialog, int star) {
        RatingBar bar = dialog.ratingBar;
        // The formula takes each star as a square of the bar's height followed by gap, so star i
        // is centred at (i + 0.5) × (height + gap). For example, with height 40 and gap 8, star 4
        // is touched at x = 216, halfway down the bar.
        tap(bar, (star + 0.5f) * (bar.getHeight() + bar.gap), bar.getHeight() / 2f);
    }

    static void dayPassed() {
        // Moves the stored first-start time one day back, with 0 as the fallback when none is
        // stored. commit writes at once, before the next start reads it.
        PrefManager.getInstance().editor.putLong("FIRSTSTARTDATE",
                PrefManager.getInstance().prefs.getLong("FIRSTSTARTDATE", 0) - RatingManager.DAY_MILLIS).commit();
    }

    @Test
    public void theRatingPromptComesADayAfterTheFirstStartAndFiveStarsOpenTheStorePage() {
        openStore(true);
        // No prompt appears on the first start itself.
        assertNull(ratingShown());
        dayPassed();
        MainActivity main = startAgain();
        RatingDialog prompt = ratingShown();
        assertNotNull(prompt);
        // Star index 4 is five stars. The action text becomes ratingusnow, and tapping it opens
        // the market page for this package and dismisses the prompt.
        rate(prompt, 4);
        assertEquals(main.getString(R.string.ratingusnow), prompt.percentText.getText().toString());
        prompt.percentText.performClick();
        assertEquals("market://details?id=" + main.getPackageName(), started(main).getDataString());
        assertTrue(!prompt.isShowing());

        // After an answer, a later start shows no prompt.
        startAgain();
        assertNull(ratingShown());
    }

    @Test
    public void aLowScoreLeadsToFeedbackAndAClosedPromptDoesNotComeBack() {
        openStore(true);
        dayPassed();
        // two starts before the reader answers: each shows the prompt
        MainActivity first = startAgain();
        RatingDialog firstPrompt = ratingShown();
        startAgain();
        RatingDialog secondPrompt = ratingShown();
        // Each start builds and shows its own dialog.
        assertTrue(firstPrompt != secondPrompt);

        // Closing one prompt stops it on later starts, even while the older prompt is still open.
        press(secondPrompt.closeButton);
        assertTrue(!secondPrompt.isShowing());
        startAgain();
        assertNull(ratingShown());

        // Two stars on the older prompt turn the action into feedbackrating, which opens
        // FeedbackActivity.
        rate(firstPrompt, 1);
        assertEquals(first.getString(R.string.feedbackrating), firstPrompt.percentText.getText().toString());
        firstPrompt.percentText.performClick();
        assertEquals(FeedbackActivity.class.getName(), started(first).getComponent().getClassName());
    }
}
