package app.reader.page;

/**
 * One of the seven reading styles (ReaderSettings.buildStyle): its background colour, or the
 * drawable when useDrawable, and the drawable that shows it in the style list.
 */
public class ReadStyle {
    public int color;
    public int index;
    public int drawableId;
    /**
     * When true, the background comes from drawableId and color is not used.
     */
    public boolean useDrawable;
    // Selected in the style list
    public boolean checked;
}
