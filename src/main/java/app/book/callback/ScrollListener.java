/*
 * Reports a single position and, separately, a first position plus range bounds.
 */
package app.book.callback;

public interface ScrollListener {
    void onPosition(int position);

    void onRangeChanged(int firstPosition, int rangeStart, int rangeStop);
}
