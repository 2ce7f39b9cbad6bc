/*
 * Reports tag selection by name and index, and clicks on tag books.
 */
package app.book.callback;

import com.cydetro.bookreader.bean.TagBook;

public interface TagListener {
    void onTagSelected(String tag, int index);

    void onTagBookClick(TagBook book, int position);
}
