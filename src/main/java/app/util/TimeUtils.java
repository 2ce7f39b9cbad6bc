/*
 * Formats durations as "mm:ss" or as a count with a unit, and dates as relative "ago" text. It
 * also gives the current date and compares two date-time strings. The suffix strings are read once
 * from App resources when the class loads. Two shared SimpleDateFormat instances are used for
 * parsing and for the current date.
 */
package app.util;

import android.text.TextUtils;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.App;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * Because these are static final, they keep the language in effect at class load, and a later
     * language change does not update them.
     */
    public static final String minutesAgoSuffix = App.getResString(R.string.agominutes);
    public static final String secondsAgoSuffix = App.getResString(R.string.agoseconds);
    public static final String hoursAgoSuffix = App.getResString(R.string.agohours);
    public static final String daysAgoSuffix = App.getResString(R.string.adys);
    public static final String monthsSuffix = App.getResString(R.string.months);
    public static final String yearsSuffix = App.getResString(R.string.years);

    /**
     * Shared instance that isAfter and formatIsoTime parse with; formatCurrentTime leaves it as it
     * is.
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static String formatCurrentTime(String format) {
        // A null or blank pattern falls back to "yyyy-MM-dd".
        if (format == null || format.trim().equals("")) {
            format = "yyyy-MM-dd";
        }
        return new SimpleDateFormat(format).format(new Date());
    }

    public static long toDays(final long millis) {
        return toHours(millis) / 24;
    }

    public static long toHours(final long millis) {
        return toMinutes(millis) / 60;
    }

    /**
     * A month is taken as 30 days, and every step uses integer division, so 59 days gives 1 month.
     */
    public static long toMonths(final long millis) {
        return toDays(millis) / 30;
    }

    public static long toMinutes(final long millis) {
        return millis / 1000 / 60;
    }

    /**
     * Example: 125000 ms is 125 s, which gives "02:05". Minutes are not wrapped, so one hour gives
     * "60:00".
     */
    public static String formatDuration(final long milliseconds) {

        long seconds = milliseconds / 1000;
        long min = seconds / 60;
        long sec = seconds % 60;
        String minString = String.valueOf(min);
        String minutes = min < 10 ? "0" + minString : minString;
        String secString = String.valueOf(sec);
        String secs = sec < 10 ? "0" + secString: secString;
        return minutes + ":" + secs;
    }

    /**
     * Splits a duration into a count and its unit: minutes below one hour,
     * otherwise hours wrapped at 24.
     *
     * @param duration
     *            in milliseconds
     * @return the count and the unit text.
     */
    public static String[] splitMinutesOrHours(long duration) {
        String[] time = new String[2];
        long hoursRatio = duration / (60 * 60 * 1000);
        if (hoursRatio <= 0) {
            // Anything under a minute is raised to 1; for example, 20 seconds gives "1".
            long minutesRatio = duration / 60000;
            if (minutesRatio < 1) {
                minutesRatio = 1;
            }

            time[0] = String.valueOf(minutesRatio);
            time[1] = App.context.getString(R.string.agominute);
        } else {
            // Example: 30 hours becomes "6", while exactly 24 hours stays "24".
            if (hoursRatio > 24) {
                hoursRatio = hoursRatio % 24;
            }
            time[0] = String.valueOf(hoursRatio);
            time[1] = App.context.getString(R.string.hour);
        }
        return time;
    }

    /**
     * Same as splitMinutesOrHours except that the hours are not wrapped, so 30 hours gives "30".
     */
    public static String[] splitHoursOrMinutes(long duration) {
        String[] time = new String[2];
        long hoursRatio = duration / (60 * 60 * 1000);
        if (hoursRatio <= 0) {
            long minutesRatio = duration / 60000;
            if (minutesRatio < 1) {
                minutesRatio = 1;
            }

            time[0] = String.valueOf(minutesRatio);
            time[1] = App.context.getString(R.string.agominute);
        } else {
            time[0] = String.valueOf(hoursRatio);
            time[1] = App.context.getString(R.string.hour);
        }
        return time;
    }

    public static String formatIsoTime(final String iso) {
        if (TextUtils.isEmpty(iso)) {
            return "";
        }
        try {
            // Every "T" becomes a space and every "Z" is removed to match the "yyyy-MM-dd
            // HH:mm:ss" pattern; a trailing "Z" marks the time as UTC. Any exception yields "".
            SimpleDateFormat format = (SimpleDateFormat) dateTimeFormat.clone();
            // Working on the clone keeps the UTC zone off the shared dateTimeFormat.
            if (iso.endsWith("Z")) {
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            return formatTimeAgo(format.parse(iso.replaceAll("T", " ").replaceAll("Z", "")));
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatTimeAgoMillis(long last) {
        Date date = new Date();
        date.setTime(last);
        return formatTimeAgo(date);
    }

    /**
     * The ranges are: under 1 minute gives seconds, under 45 minutes gives minutes, under 24 hours
     * gives hours, and under 48 hours gives "yesterday". Under 30 days gives days, under 336 days
     * gives months, and beyond that gives years. A date in the future gives a negative difference,
     * which is shown as 1 second.
     */
    public static String formatTimeAgo(Date date) {
        Date now = new Date();
        long millis = now.getTime() - date.getTime();
        if (millis < 60000) {
            long time = millis / 1000;
            return (time <= 0 ? 1 : time) + secondsAgoSuffix;
        } else if (millis < 45 * 60000) {
            long time = toMinutes(millis);
            return (time <= 0 ? 1 : time) + minutesAgoSuffix;
        } else if (millis < 24 * 60 * 60000) {
            long time = toHours(millis);
            return (time <= 0 ? 1 : time) + hoursAgoSuffix;
        } else if (millis < 48 * 60 * 60000) {
            return App.getResString(R.string.yeterday);
        } else if (millis < 30L * 24 * 60 * 60000) {
            long time = toDays(millis);
            return (time <= 0 ? 1 : time) + daysAgoSuffix;
        } else if (millis < 12L * 28 * 24 * 60 * 60000) {
            long time = toMonths(millis);
            return (time <= 0 ? 1 : time) + monthsSuffix;
        } else {
            // Dates from 336 to 364 days ago divide to 0 and are shown as 1 year.
            long time = toDays(millis) / 365;
            return (time <= 0 ? 1 : time) + yearsSuffix;
        }
    }

    /**
     * Formats with the shared dateFormat, using the device's time zone.
     */
    public static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        return dateFormat.format(date);
    }

    /**
     * Returns true only when dateEnd is strictly later than dateStart. An empty or unparsable
     * string gives false, and both strings are parsed in the shared format's zone.
     */
    public static boolean isAfter(String dateStart, String dateEnd) {
        try {
			if (TextUtils.isEmpty(dateEnd)) {
				return false;
			}
			if (TextUtils.isEmpty(dateStart)) {
				return false;
			}
            Long start = TimeUtils.dateTimeFormat.parse(dateStart).getTime();//开始时间
            Long end = TimeUtils.dateTimeFormat.parse(dateEnd).getTime();//结束时间
            if (end - start > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
