/*
 * Lazily created single holder of the application's SharedPreferences and one shared Editor. Reads
 * go straight to the preferences, while each write goes through the editor and is committed
 * synchronously before the method returns. putObject stores any Java-serializable object as Base64
 * text under a string key.
 */
package app.pref;

import android.content.SharedPreferences;
import android.util.Base64;

import com.cydetro.bookreader.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class PrefManager {
    /**
     * Volatile, so the double-checked locking below never hands another thread a half-built
     * instance.
     */
    public static volatile PrefManager instance;

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;


    public static PrefManager getInstance() {
        if (instance == null) {
            synchronized (PrefManager.class) {
                // Checked again inside the lock, since another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new PrefManager();
                }
            }
        }
        return instance;
    }

    public PrefManager() {
        // App.instance must already be set when the first instance is built.
        prefs = App.instance.getPreferences();
        editor = prefs.edit();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public PrefManager putInt(String key, int value) {
        editor.putInt(key, value);
        // commit writes to disk before returning; returning this lets calls be chained.
        editor.commit();
        return this;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * An object that is not serializable makes writeObject throw; the exception is only printed
     * and nothing is stored.
     */
    public void putObject(String key, Object object) {
        // 创建字节流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            // 将对象序列化写入字节流
            oos.writeObject(object);
            // 将字节流编码成base64的字符串
            String objectBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            editor.putString(key, objectBase64);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
