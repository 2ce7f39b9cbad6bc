package app.reader.page;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a chapter: its lines as laid out, the first titleLines of them being the chapter
 * title. A line ending in "\n" closes a paragraph.
 */
public class TextPage {
    /**
     * The page's index within its chapter, counting from 0 (the loader sets it to the page count
     * before adding).
     */
    public int position;
    public int titleLines;
    public List<String> lines = new ArrayList<>();
    // Character boxes of the lines, index-aligned with lines; null while nothing records them.
    public List<TextLine> textLines;

    public int getLineCount() {
        return lines.size();
    }

    public String getLine(int index) {
        return lines.get(index);
    }
}
