/*
 * Lays real chapters out in a 480 by 800 ZPage and checks the page engine. It covers where a saved
 * book opens, how lines and pages are filled, turning across chapters and at the book's ends,
 * laying out again after a font change, and fetching an uncached chapter from BookServer. Reader
 * records what the loader shows. cachedBook fills the database and the chapter cache, open sets
 * the loader's position, and layOut runs the main looper until the current chapter and its
 * neighbours are finished. Every check waits on layOut before asserting.
 */
package app.reader.page;

import android.os.Looper;
import android.text.TextPaint;

import app.database.AppDatabase;
import app.network.BookApiBuilder;
import app.utils.AppUtils;
import bookserver.BookServer;
import testing.AppTest;

import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.widget.page.NetPageLoader;
import com.cydetro.bookreader.widget.page.TxtChapter;
import com.cydetro.bookreader.widget.page.ZPage;
import com.cydetro.bookreader.widget.page.data.Chapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives measureText real glyph widths, which the line-breaking checks rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageEngineTest extends AppTest {
    /** Stands for ReadActivity: hands the loader its chapter list and keeps the page it shows. */
    static class Reader implements BasePageLoader.PageLoaderListener {
        /**
         * The loader reads and replaces the chapter list through getChapters and setChapters.
         */
        List<Chapter> chapters = new ArrayList<>();
        /**
         * Lines of the page last passed to onPageChanged; assertAt compares them with the loader's
         * page.
         */
        List<String> shown;

        public List<Chapter> getChapters() { return chapters; }
        public void setChapters(List<Chapter> chapterList) { chapters = chapterList; }
        public void onPageChanged(int chapterIndex, int pageIndex, boolean curOfPage, List<String> pageContent) { shown = pageContent; }
        public void onChapterSelected(int chapterIndex) { }
        public void setChapterCount(int count) { }
        public void onReachEnd(String message, boolean finished) { }
        public void showError() { }
    }

    final Reader reader = new Reader();
    ZPage zPage;
    BasePageLoader loader;

    /**
     * Each paragraph names its chapter and index, so text from one chapter cannot be taken for
     * another's.
     */
    static String paragraph(int chapter, int paragraph) {
        return "第" + chapter + "章第" + paragraph + "段，山风吹过竹林，溪水绕着石桥慢慢流去。";
    }

    /** Three chapters of 40 paragraphs, listed in the database and their texts in the cache. */
    static ZBook cachedBook(String id, int chapter, int page) {
        List<Chapter> chapters = new ArrayList<>();
        for (int c = 0; c < 3; c++) {
            chapters.add(new Chapter("u" + c, "第" + c + "章 山行", id, c, null, null));
            StringBuilder text = new StringBuilder();
            for (int p = 0; p < 40; p++) {
                text.append(paragraph(c, p)).append('\n');
            }
            // Saved to the chapter cache with its title, so opening the book needs no server.
            ChapterFiles.saveChapter(id, c, "第" + c + "章 山行", text.toString());
        }
        AppDatabase.getDaoSession().chapterDao.insertOrReplaceInTx(chapters);
        ZBook book = new ZBook();
        book._id = id;
        book.currChar = chapter;
        book.currPage = page;
        return book;
    }

    void newPage(ZBook book) {
        // The page is laid out at 480 by 800 before the loader is created from it.
        zPage = new ZPage(App.context);
        zPage.layout(0, 0, 480, 800);
        loader = zPage.createLoader(App.context, book, reader);
    }

    /** As ReadActivity.onBookLoaded opens a book whose chapter list is in the database. */
    void open(ZBook book) {
        reader.chapters = ChapterFiles.queryChapters(book._id);
        newPage(book);
        // Marked loaded and given the chapter count before setCurrentPosition, because layOut
        // checks for the last chapter against correctTotalCount.
        loader.isLoaded = true;
        book.correctTotalCount = reader.chapters.size();
        loader.setCurrentPosition(book.getCurrChar(), book.getCurrPage());
        layOut();
    }

    static boolean laidOut(BasePageLoader.ChapterSlot slot) {
        return slot.chapter != null && slot.chapter.status == TxtChapter.Status.FINISH;
    }

    /** Runs the main looper until the current chapter and its neighbours are laid out. */
    void layOut() {
        // The first chapter has no previous slot and the last has no next one, so those slots are
        // not waited for.
        waitFor(() -> laidOut(loader.getCurrentSlot())
                && (loader.chapterIndex == 0 || laidOut(loader.getPrevSlot()))
                && (loader.chapterIndex == loader.book.correctTotalCount - 1 || laidOut(loader.getNextSlot())));
    }

    static void waitFor(BooleanSupplier done) {
        // Fails after 10 s; between checks it runs queued main-looper work and yields so
        // background loads can go on.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    void turn(boolean forward) {
        if (forward) {
            zPage.nextPage();
        } else {
            zPage.prevPage();
        }
        // Advances the main looper's clock by 500 ms, so work that the turn posted with a delay
        // runs before layOut.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        layOut();
    }

    void assertAt(int chapter, int page) {
        assertEquals(chapter, loader.chapterIndex);
        assertEquals(page, loader.pageIndex);
        // Also checks that the listener got exactly that page's lines.
        assertEquals(loader.getCurrentSlot().chapter.getPage(page).lines, reader.shown);
    }

    @Test
    public void aBookOpensAtItsSavedPageLaidOutToThePageAndTheFont() {
        open(cachedBook("p1", 1, 1));
        assertAt(1, 1);
        TxtChapter chapter = loader.getCurrentSlot().chapter;
        // The default text size, 20 sp, converted to pixels.
        assertEquals(AppUtils.spToPx(20), loader.contentPaint.getTextSize(), 0f);
        assertEquals("第1章 山行\n", chapter.getPage(0).getLine(0));
        // The title fills the first line of page 0 and counts as one title line.
        assertEquals(1, chapter.getPage(0).titleLines);
        // the page's text for hearing, from its first line, and where it starts in the chapter
        assertEquals(String.join("", reader.shown), loader.getNextPageText());
        assertEquals(chapter.getCharCountToPage(0), loader.pageCharOffset);

        List<String> lines = new ArrayList<>();
        // The expected chapter text: the title line, then each paragraph indented by two
        // ideographic spaces and ended by a newline.
        StringBuilder text = new StringBuilder("第1章 山行\n");
        for (int p = 0; p < 40; p++) {
            text.append("\u3000\u3000").append(paragraph(1, p)).append('\n');
        }
        for (int i = 0; i < chapter.getPageCount(); i++) {
            TextPage page = chapter.getPage(i);
            if (i < chapter.getPageCount() - 1) {
                // Full pages: the lines fit the page height, and the next page's first line would not.
                float height = loader.getPageOffset(chapter, i);
                assertTrue(height <= loader.pageHeight);
                assertTrue(height + loader.lineHeight > loader.pageHeight);
            }
            lines.addAll(page.lines);
        }
        // More than two pages, so the full-page checks run at least twice.
        assertTrue(chapter.getPageCount() > 2);
        assertEquals(text.toString(), String.join("", lines));
        // Each line fits the width, and a line that goes on in the next one could take no more.
        for (int i = 1; i < lines.size(); i++) {
            String line = lines.get(i);
            TextPaint paint = loader.contentPaint;
            assertTrue(paint.measureText(line.trim()) <= loader.layoutWidth);
            if (!line.endsWith("\n")) {
                // Adding the next line's first character would overflow, so each break comes as
                // late as the width allows.
                assertTrue(paint.measureText(line + lines.get(i + 1).charAt(0)) > loader.layoutWidth);
            }
        }
    }

    @Test
    public void turningGoesIntoTheNextChapterAndBackAndNowhereAtTheBookEnds() {
        open(cachedBook("p2", 0, 0));
        // Turning back from the first page of the first chapter stays put.
        turn(false);
        assertAt(0, 0);
        int last = loader.getCurrentSlot().chapter.getPageCount() - 1;
        for (int i = 0; i < last; i++) {
            turn(true);
        }
        assertAt(0, last);
        // Forward from the last page of chapter 0 goes to page 0 of chapter 1, which begins with
        // its title.
        turn(true);
        assertAt(1, 0);
        assertEquals("第1章 山行\n", reader.shown.get(0));
        turn(false);
        assertAt(0, last);

        // From the last page of the last chapter, a forward turn must not move.
        loader.setCurrentPosition(2, 0);
        layOut();
        int end = loader.getCurrentSlot().chapter.getPageCount() - 1;
        loader.jumpToPage(end);
        turn(true);
        assertAt(2, end);
    }

    @Test
    public void aNewFontSizeLaysTheChapterOutAgainAtTheSameText() {
        open(cachedBook("p3", 1, 2));
        TxtChapter before = loader.getCurrentSlot().chapter;
        // getCharCountToPage(0) matched the offset of page 1 above, so getCharCountToPage(1) is
        // the offset of the first character on page 2, where the book opened.
        int shownFrom = before.getCharCountToPage(1);

        // as ThemeUI's bigger-font button sets it, and ReadActivity then has the loader reload
        ReaderSettings.getInstance().textSize = 32;
        loader.reloadSettings();
        layOut();

        TxtChapter after = loader.getCurrentSlot().chapter;
        assertEquals(AppUtils.spToPx(32), loader.contentPaint.getTextSize(), 0f);
        // A bigger font fits less on each page, so the chapter takes more pages.
        assertTrue(after.getPageCount() > before.getPageCount());
        int page = loader.pageIndex;
        // The new page is the one holding the old first character. For example, if the pages
        // before it end at 900 and it ends at 1200, an old start of 1000 lies in it.
        assertTrue(after.getCharCountToPage(page - 1) <= shownFrom && shownFrom < after.getCharCountToPage(page));
        assertAt(1, page);
    }

    @Test
    public void aChapterNotCachedIsFetchedFromTheServerShownAndThenReadFromTheCache() {
        // Book b102 has no chapter list in the database or the cache, so everything comes from the
        // server.
        BookServer.start();
        ZBook book = new ZBook();
        book._id = "b102";
        newPage(book);
        // as ReadActivity.onBookLoaded does when no chapter list is known yet
        new BookApiBuilder().loadChapters(book).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ChapterListObserver((NetPageLoader) loader));
        layOut();
        Chapter first = reader.chapters.get(0);
        // Fetching the chapter to show it also wrote it to the cache.
        assertTrue(ChapterFiles.isChapterCached(first));
        assertAt(0, 0);
        assertEquals(first.getDurChapterName() + "\n", reader.shown.get(0));
        List<String> fetched = reader.shown;

        // With the server stopped, the second open can use only what was saved.
        BookServer.stop();
        // Waits until all three chapters are in the database before reopening the book from it.
        waitFor(() -> ChapterFiles.queryChapters("b102").size() == 3);
        open(book);
        assertAt(0, 0);
        // The cached copy lays out to the same first page as the fetched one.
        assertEquals(fetched, reader.shown);
    }
}
