/*
 * Declares an empty class with no fields and an empty public constructor.
 */
package app.book.sort;

public class ChapterIndexLock {

    public ChapterIndexLock() {

    }
}
