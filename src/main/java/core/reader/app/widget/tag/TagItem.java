package core.reader.app.widget.tag;

/**
 * One tag of a TagView.
 */
public class TagItem {
    /**
     * The label's text.
     */
    public String name;

    public TagItem(String name) {
        this.name = name;
    }
}
