/*
 * Keeps each chapter's text as a ".nb" file at cache root + sanitized book id + separator +
 * five-digit index, a dash and the sanitized chapter name, and lists a book's chapters from the
 * database. saveChapter writes the file. readChapter, isChapterCached, isCached and getChapterFile
 * rebuild the same path from the same three values, so they find the file only while id, index and
 * name are unchanged. saveChapter and deleteBook are synchronized on the class, so a write and a
 * whole-book delete never run at once, while the readers take no lock. deleteBook removes the book
 * folder through the recursive deleteDirectory.
 */
package app.reader.page;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.database.AppDatabase;

import com.cydetro.bookreader.dao.ChapterDao;
import com.cydetro.bookreader.widget.page.data.CacheChapter;
import com.cydetro.bookreader.widget.page.data.Chapter;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

/**
 * 章节缓存文件
 */

public class ChapterFiles {
    /**
     * Charset that readChapter uses to decode the file bytes.
     */
    public static final Charset charset = Charset.forName("UTF-8");

    public static String readChapter(Chapter chapter) {

        // Example: id "a/b.c", index 7 and name "Ch:1" give BOOK_CACHE_PATH + "abc" + separator +
        // "00007-Ch1.nb".
        File file = new File(FileConstants.BOOK_CACHE_PATH +
                sanitizeName(chapter.getId()) + File.separator +
                chapterFileName(chapter.getCurrIndex(), chapter.getDurChapterName()) + ".nb");
        // Null tells the caller the chapter has no cached file yet.
        if (!file.exists()) return null;
        byte[] buffer = null;
        // The stream is closed on every path, a failed read included.
        try (FileInputStream is = new FileInputStream(file)) {
            // Copies the file in 1000-byte chunks until read returns -1, so a file of any length
            // is read whole.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = is.read(b)) != -1) {
                outputStream.write(b, 0, n);
            }
            outputStream.close();
            buffer = outputStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(buffer, charset);
    }

    /**
     * Deletes rather than replaces backslash, slash, colon, asterisk, question mark, double quote,
     * angle brackets, pipe and dot, so "Vol.1" becomes "Vol1".
     */
    public static String sanitizeName(String chapterId) {
        // 一些特殊的字符，替换掉，避免本地文件储存的绝对路径建立失败
        return chapterId.replaceAll("[\\\\/:*?\"<>|.]", "");
    }

    /**
     * The index is zero-padded to five digits, so 12 and "Part?2" give "00012-Part2"; an index of
     * 100000 or more simply takes more digits.
     */
    @SuppressLint("DefaultLocale")
    public static String chapterFileName(int index, String name) {
        name = sanitizeName(name);
        return String.format("%05d-%s", index, name);
    }

    /**
     * The path is built as saveChapter's, with the id sanitized.
     */
    public static boolean isChapterCached(Chapter chapter) {

        File file = new File(FileConstants.BOOK_CACHE_PATH + sanitizeName(chapter.getId()) + File.separator +
                chapterFileName(chapter.getCurrIndex(), chapter.getDurChapterName()) + ".nb");
        return file.exists();
    }

    /**
     * Same path layout as isChapterCached, built from the CacheChapter's book id, chapter index
     * and chapter name.
     */
    public static boolean isCached(CacheChapter chapter) {
        File file = new File(FileConstants.BOOK_CACHE_PATH + sanitizeName(chapter.getBookId()) + File.separator +
                chapterFileName(chapter.getCurrChaIndex(), chapter.getCurrChaName()) + ".nb");
        return file.exists();
    }

    /**
     * Returns null for a null or empty id; otherwise returns every stored chapter whose Id equals
     * it, in ascending CurrIndex order.
     */
    public static List<Chapter> queryChapters(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return AppDatabase.getDaoSession().chapterDao
                .queryBuilder()
                .where(ChapterDao.Properties.Id.eq(id))
                .orderAsc(ChapterDao.Properties.CurrIndex)
                .build().list();
    }

    /**
     * Writes the title, a blank line, the content and a trailing blank line, replacing any
     * existing file. Returns false on null content, or when opening, writing, flushing or closing
     * fails.
     */
    public static synchronized boolean saveChapter(String bookId, int index, String title, String content) {
        if (content == null) {
            return false;
        }
        File chapterFile = getChapterFile(bookId, index, title);
        BufferedWriter writer;
        try {
            writer = new BufferedWriter(new FileWriter(chapterFile));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        try {
            writer.write(title + "\n\n");
            writer.write(content);
            writer.write("\n\n");
            writer.flush();
        } catch (IOException e) {
            // Closes the writer after a failed write so the file handle is released; a close error
            // is ignored because the result is already false.
            try {
                writer.close();
            } catch (Throwable ignore) {
            }
            e.printStackTrace();
            return false;
        }
        try {
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same path that readChapter builds, so a saved chapter is found there.
     */
    public static File getChapterFile(String id, int index, String title) {
        return FileConstants.getFile(FileConstants.BOOK_CACHE_PATH + sanitizeName(id) +
                File.separator + chapterFileName(index, title) + ".nb");
    }

    /**
     * Returns false for a null id or when the book folder does not exist.
     */
    public static synchronized boolean deleteBook(String id) {
        if (id == null) {
            return false;
        }
        return deleteDirectory(FileConstants.BOOK_CACHE_PATH + sanitizeName(id));
    }

    /**
     * Empties the folder depth-first, then deletes it. The first entry that cannot be deleted
     * stops the loop and returns false, and later entries stay in place.
     */
    public static boolean deleteDirectory(String sPath) {

        boolean flag;
        // if sPath's the last char is not File.separator, then add it
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        // if dir isn't exists or not a folder, then return false
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        flag = true;
        // delete files and folders in dir
        File[] files = dirFile.listFiles();
        for (File file : files) {
            // delete file
            if (file.isFile()) {
                flag = deleteFile(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
            // delete folder
            else if (file.isDirectory()) {
                flag = deleteDirectory(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        // delete self folder
        return dirFile.delete();
    }

    /**
     * Returns false when the path is missing, is not a regular file, or cannot be deleted.
     */
    private static boolean deleteFile(String path) {

        boolean flag = false;
        File file = new File(path);
        // delete file when it exists
        if (file.exists() && file.isFile()) {
            flag = file.delete();
        }
        return flag;
    }
}
