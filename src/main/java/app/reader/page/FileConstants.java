package app.reader.page;

import com.cydetro.bookreader.App;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * The app's folders (chapter cache, downloads) and the file helpers that work on them.
 */
public class FileConstants {
    public static final String ROOT_DIR = App.context.getFilesDir().getPath();
    /**
     * getExternalFilesDir is null when shared storage is unavailable. Downloads then go to
     * internal storage.
     */
    public static final String DOWNLOAD_ROOT = App.context.getExternalFilesDir(null) != null
            ? App.context.getExternalFilesDir(null).getPath() : ROOT_DIR;
    /** Chapter texts, one folder per book: BOOK_CACHE_PATH + bookId + File.separator + file. */
    public static final String BOOK_CACHE_PATH = ROOT_DIR + File.separator + "book_cache" + File.separator;
    public static final File cacheDir = new File(BOOK_CACHE_PATH);

    public static void createDir(String path) {
        new File(path).mkdirs();
    }

    /** The file at path, created with its folders when missing. */
    public static File getFile(String path) {
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                // A failure here is only logged, so the returned File may not exist.
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // False for a missing path and for a folder.
        return file.isFile() && file.delete();
    }

    /** Deletes everything inside dir, keeping dir itself. */
    public static void clearDir(File dir) {
        File[] files = dir.listFiles();
        // listFiles is null for a plain file or an unreadable folder. deleteDir then simply
        // deletes the file itself.
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteDir(file);
        }
    }

    /** Deletes dir (or a file) with all that it holds. */
    public static void deleteDir(File dir) {
        // Children go first because File.delete fails on a folder that is not empty.
        clearDir(dir);
        dir.delete();
    }

    private static long sizeOf(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            // A plain file has no listing; its length is its size.
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += sizeOf(child);
        }
        return size;
    }

    /** The size of everything under dir, for display, such as "12.3KB". */
    public static String getDirSize(File dir) {
        double size = dir.exists() ? sizeOf(dir) : 0;
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Below 1024 bytes the count is whole, otherwise it has one decimal. For example, 12595
        // bytes gives "12.3KB". GB is the top unit, so 2048 GB shows "2048.0GB".
        return unit == 0 ? (long) size + units[0] : String.format(Locale.US, "%.1f%s", size, units[unit]);
    }
}
