package app.reader.page;

import com.cydetro.bookreader.bean.ZBook;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a book to the reader screen: the opener puts it under a key ("BOOK_KEY" + millis) that it
 * passes in the intent extra "BOOKKEY", and the reader looks it up by that key. In memory only.
 */
public class BookHandover {

    public static BookHandover instance;

    /**
     * Nothing here removes entries, so every handed book stays referenced for the life of the
     * process.
     */
    public final Map<String, ZBook> books = new HashMap<>();

    public static synchronized BookHandover getInstance() {
        if (instance == null) {
            instance = new BookHandover();
        }
        return instance;
    }

    public synchronized void put(String key, ZBook book) {
        books.put(key, book);
    }

    /**
     * Null for an unknown key. That includes any key from before a process restart, since the map
     * lives only in memory.
     */
    public synchronized Object queryBook(String key) {
        return books.get(key);
    }
}
