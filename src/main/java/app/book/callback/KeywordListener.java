/*
 * Reports a changed keyword together with a flag for reading type.
 */
package app.book.callback;

public interface KeywordListener {

    void onKeywordChanged(String keyword, boolean isReadingType);
}
