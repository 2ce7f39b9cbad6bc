package app.book.sort;

/**
 * Holds no state; the only constructor takes no arguments and does nothing.
 */
public class PlaceholderBook {

    public PlaceholderBook() {

    }
}
