package app.manager;

import android.content.Context;

import app.pref.PrefManager;

/**
 * When to ask for a rating: from the day after the first start (FIRSTSTARTDATE, written by the
 * splash guide) until the reader has rated (RATINGBEFORE, written by RatingDialog).
 */
public class RatingManager {
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms.
     */
    public static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    private static RatingManager instance;

    public static synchronized RatingManager getInstance() {
        if (instance == null) {
            instance = new RatingManager();
        }
        return instance;
    }

    public boolean shouldShowRating(Context context) {
        PrefManager prefs = PrefManager.getInstance();
        long firstStart = prefs.prefs.getLong("FIRSTSTARTDATE", 0);
        // A missing FIRSTSTARTDATE (0) never asks. For example, a first start at 10:00 asks from
        // 10:00 the next day onward.
        return !prefs.prefs.getBoolean("RATINGBEFORE", false) && firstStart > 0
                && System.currentTimeMillis() - firstStart >= DAY_MILLIS;
    }
}
