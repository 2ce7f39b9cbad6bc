package app.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the last server answers on disk, one Java-serialised file per key, so that a screen can
 * show them before the network answers, also after a restart.
 */
public class CacheStore {
    public static CacheStore instance;
    private final File dir;

    private CacheStore(File dir) {
        this.dir = dir;
        // The mkdirs result is ignored. A folder that cannot be made shows up later as failed
        // reads and writes.
        dir.mkdirs();
    }

    public static synchronized CacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new CacheStore(new File(context.getCacheDir(), "CacheStore"));
        }
        return instance;
    }

    private File file(String key) {
        // Separators in the key become '_', so "a/b" is stored as the file "a_b" directly in dir.
        // The keys "a/b" and "a_b" then share one file.
        return new File(dir, key.replace(File.separatorChar, '_'));
    }

    /** Returns null when nothing is stored under the key or it cannot be read back. */
    public synchronized Object get(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** The value must be Serializable; one that is not is not stored. */
    public synchronized void put(String key, Object value) {
        File file = file(key);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (Exception e) {
            // The file is removed after a failed write, so the previous value under this key is
            // gone too and get returns null.
            file.delete();
        }
    }
}
