/*
 * Checks the shelf storage in AppUtils against the app database. Saved books come back in the
 * order the SORTTYPE preference picks, are found by id and are deleted. A book's chapters are
 * listed by index and removed with it, and a shelf written under an older schema is still readable
 * once the app next opens the database.
 */
package app.utils;

import android.database.sqlite.SQLiteDatabase;

import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.widget.page.data.Chapter;

import app.database.AppDatabase;
import app.pref.PrefManager;
import app.reader.page.ChapterFiles;
import testing.AppTest;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BookshelfStorageTest extends AppTest {

    /**
     * Builds an unsaved book whose title is 书 plus the id, with both times in the yyyy-MM-dd
     * HH:mm:ss form these tests use.
     */
    static ZBook book(String id, String upTime, String readTime) {
        ZBook book = new ZBook();
        book._id = id;
        book.xsTitle = "书" + id;
        book.upTime = upTime;
        book.readTime = readTime;
        return book;
    }

    /**
     * Joins the ids in list order, so one string such as cab checks a whole ordering.
     */
    static String ids(List<ZBook> books) {
        StringBuilder ids = new StringBuilder();
        for (ZBook book : books) {
            ids.append(book._id);
        }
        return ids.toString();
    }

    @Test
    public void booksAreSavedListedInBothOrdersFoundAndDeleted() {
        AppUtils.saveBooks(Arrays.asList(book("a", "2026-01-03 08:00:00", "2026-02-01 08:00:00"),
                book("b", "2026-01-01 08:00:00", "2026-03-01 08:00:00")));
        ZBook shelved = book("c", "2025-01-01 08:00:00", "2025-01-01 08:00:00");
        shelved.putFirstTime = "2026-04-01 08:00:00";
        AppUtils.saveBook(shelved);

        // The expected orders put c first in both, since its putFirstTime 2026-04-01 is the latest
        // time here. By default a precedes b on upTime (01-03 against 01-01); with SORTTYPE 1, b
        // precedes a on readTime (03-01 against 02-01).
        assertEquals("cab", ids(AppUtils.getSortedBooks()));
        PrefManager.getInstance().putInt("SORTTYPE", 1);
        assertEquals("cba", ids(AppUtils.getSortedBooks()));

        assertTrue(AppUtils.hasBook("a"));
        assertTrue(AppUtils.isBookSaved(shelved));
        // For isBookSaved, a new object with a stored id but blank fields counts as not saved,
        // though hasBook finds that id; deleteBook with such an object still removes the stored a.
        assertFalse(AppUtils.isBookSaved(book("a", "", "")));
        AppUtils.deleteBook(book("a", "", ""));
        assertFalse(AppUtils.hasBook("a"));
        assertEquals(2, AppUtils.getBookCount());
    }

    @Test
    public void aBooksChapterListIsKeptInOrderAndDeletedWithIt() {
        // The rows are inserted out of index order and mixed with another book's chapter, so the
        // query must filter by book id and sort by index.
        AppDatabase.getDaoSession().chapterDao.insertOrReplaceInTx(Arrays.asList(
                new Chapter("http://s/b/2", "第二章", "b", 1, null, null),
                new Chapter("http://s/b/1", "第一章", "b", 0, null, null),
                new Chapter("http://s/x/1", "序", "x", 0, null, null)));

        List<Chapter> chapters = ChapterFiles.queryChapters("b");
        assertEquals(2, chapters.size());
        assertEquals("第一章", chapters.get(0).tit);
        assertEquals("第二章", chapters.get(1).tit);

        AppUtils.deleteChapters("b");
        assertTrue(ChapterFiles.queryChapters("b").isEmpty());
        assertEquals(1, ChapterFiles.queryChapters("x").size());
    }

    @Test
    public void aDatabaseOfAnOlderSchemaKeepsItsShelfThroughTheUpgrade() {
        // Version 2 had no CP_NEW column and no DATA_CHAPTER table.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(App.context.getDatabasePath("recommend"), null);
        old.execSQL("CREATE TABLE ZBOOK (_ID TEXT PRIMARY KEY NOT NULL, XS_TITLE TEXT, UP_TIME TEXT, READ_TIME TEXT,"
                + " CP_COUNT INTEGER NOT NULL, PRAISE REAL NOT NULL)");
        old.execSQL("INSERT INTO ZBOOK VALUES ('a', '旧书', '2026-01-01 08:00:00', '2026-01-02 08:00:00', 7, 9.5)");
        old.setVersion(2);
        old.close();

        List<ZBook> books = AppUtils.getSortedBooks();

        assertEquals("a", ids(books));
        assertEquals("旧书", books.get(0).xsTitle);
        assertEquals(7, books.get(0).cpCount);
        AppUtils.saveBook(book("b", "2026-01-03 08:00:00", "2026-01-03 08:00:00"));
        // b's upTime is later than the migrated a's, so it leads, and the upgraded table takes new
        // rows.
        assertEquals("ba", ids(AppUtils.getSortedBooks()));
    }
}
