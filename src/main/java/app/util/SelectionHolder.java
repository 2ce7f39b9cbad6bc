/*
 * Two shared static positions that anyone can read and write. Both start at -1.
 */
package app.util;

public class SelectionHolder {

    static public int lastPosition = -1;

    static public int currentPosition = -1;
}
