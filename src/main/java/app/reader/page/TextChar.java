package app.reader.page;

import android.graphics.Point;

/** One drawn character: its width, its corner points on the page and its running index. */
public class TextChar {
    public char character;
    public float charWidth;
    /**
     * Point holds ints, so the corners are whole pixels.
     */
    public Point topLeft, bottomLeft, topRight, bottomRight;
    public int index;
}
