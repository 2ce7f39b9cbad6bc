package app.reader.page;

import java.util.List;

/** The characters of one drawn line, with their boxes. */
public class TextLine {
    /**
     * No initial list: null until the owner sets it.
     */
    public List<TextChar> chars;
}
