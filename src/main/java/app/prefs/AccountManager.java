/*
 * Wraps single preference keys of PrefManager's singleton in static getters and setters. Each
 * setter writes through the shared editor and commits at once; each getter reads prefs with a
 * fixed fallback that is returned when the key was never written. A getter and a setter only agree
 * when they use the same key string.
 */
package app.prefs;

import app.pref.PrefManager;
import app.util.TimeUtils;

public class AccountManager {
    public static void setFirstRecommend(boolean isFirstRecommend) {
        PrefManager preference = PrefManager.getInstance();
        preference.editor.putBoolean("FIRSTRECOMMEND", isFirstRecommend);
        // commit() writes synchronously on the calling thread; its boolean result is not checked.
        preference.editor.commit();
    }

    public static void setToadyTime(long time) {
        PrefManager preference = PrefManager.getInstance();
        preference.editor.putLong("TOADYTIME", time);
        preference.editor.commit();
    }

    public static void setUserGman(boolean isUsedGman) {
        PrefManager preference = PrefManager.getInstance();
        preference.editor.putBoolean("USERGMAN", isUsedGman);
        preference.editor.commit();
    }

    public static void setNightMode(boolean isNight) {
        PrefManager preference = PrefManager.getInstance();
        preference.editor.putBoolean("MODENIGHT", isNight);
        preference.editor.commit();
    }

    public static String getUpdatePackage() {
        return PrefManager.getInstance().prefs.getString("UPPKG", "com.mtzxs.ydcjdbdnsl");
    }

    public static int getUpdateStatus() {
        // Returns -1 when no status has been stored.
        return PrefManager.getInstance().prefs.getInt("KEY_UPDATESTATUS", -1);
    }

    public static int getHearSpeed() {
        // Yields 5 until a value is stored under "HEARSPEED".
        return PrefManager.getInstance().prefs.getInt("HEARSPEED", 5);
    }

    public static long getTotalTime() {
        return PrefManager.getInstance().prefs.getLong("TOTALTIME", 0L);
    }

    public static int getTtsType() {
        return PrefManager.getInstance().prefs.getInt("TTSTYPE", 2);
    }


    public static boolean isUserGman() {
        // Defaults to true, so it reads as enabled until setUserGman(false) is committed.
        return PrefManager.getInstance().prefs.getBoolean("USERGMAN", true);
    }

    public static boolean isNightMode() {
        return PrefManager.getInstance().prefs.getBoolean("MODENIGHT", false);
    }

    public static long getToadyTime() {
        return PrefManager.getInstance().prefs.getLong("TOADYTIME", 0L);
    }

    /**
     * Returns true only when the stored "TOADY" string exactly equals TimeUtils.getCurrentDate();
     * this key is separate from "TOADYTIME", the key that setToadyTime writes.
     */
    public static boolean isToady() {
        String serverDate = TimeUtils.getCurrentDate();
        String toady = PrefManager.getInstance().prefs.getString("TOADY", "");
        if (serverDate.equals(toady)) {
            return true;
        }
        return false;
    }

    public static void setHasRecovery(boolean status) {
        PrefManager preference = PrefManager.getInstance();
        preference.editor.putBoolean("HASHUIFU", status);
        preference.editor.commit();
    }

    public static String getLanguage() {
        // Falls back to "zh_tw" when no language is stored.
        return PrefManager.getInstance().prefs.getString("LANNGUAGE", "zh_tw");

    }

    public static String getUpLink() {
        return PrefManager.getInstance().prefs.getString("UPLINK", "");
    }

    public static String getOtherDeviceId() {
        return PrefManager.getInstance().prefs.getString("OTHERDEVICEID", "");
    }

    public static void setAdInterval(long time) {
        PrefManager preference = PrefManager.getInstance();
        // The key is spelled "ADINTERNAVAL"; any reader must use that exact string.
        preference.editor.putLong("ADINTERNAVAL", time);
        preference.editor.commit();
    }

    public static void setShareCloudLink(String link) {
        PrefManager preference = PrefManager.getInstance();
        preference.editor.putString("SHARECLOUDLINK", link);
        preference.editor.commit();
    }

}
