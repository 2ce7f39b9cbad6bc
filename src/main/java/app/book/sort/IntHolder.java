/*
 * Wraps one mutable public int that the constructor sets and callers may read or change.
 */
package app.book.sort;

public class IntHolder {

    public int mValue;

    public IntHolder(int value) {
        mValue = value;
    }
}
