/*
 * Orders ZBook objects newest first. Books with a non-empty putFirstTime come before those
 * without. Two such books compare putFirstTime descending, and two without compare upTime
 * descending.
 */
package app.book.sort;

import android.text.TextUtils;

import com.cydetro.bookreader.bean.ZBook;

import java.util.Comparator;

public class UpTimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {

        // Any element that is not a ZBook fails this cast with ClassCastException.
        ZBook s1 = (ZBook) o1;
        ZBook s2 = (ZBook) o2;
        if (TextUtils.isEmpty(s1.putFirstTime) && TextUtils.isEmpty(s2.putFirstTime)) {
            return s2.upTime.compareTo(s1.upTime);
        } else if (!TextUtils.isEmpty(s1.putFirstTime) && !TextUtils.isEmpty(s2.putFirstTime)) {
            return s2.putFirstTime.compareTo(s1.putFirstTime);
        } else if (!TextUtils.isEmpty(s1.putFirstTime)) {
            return -1;
        } else {
            return 1;
        }
    }
}
