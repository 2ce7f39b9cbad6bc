package app.widget.flow;

import android.view.View;

import com.cydetro.bookreader.widget.flowlayout.FlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Gives a TagFlowLayout one view per item, and the items shown as selected.
 */
public abstract class TagFlowAdapter<T> {
    public List<T> items;
    /**
     * Positions are not checked against getCount, and duplicates collapse in the set.
     */
    public Set<Integer> selected = new HashSet<>();
    /** Set by the TagFlowLayout showing this adapter: called when the selection changes. */
    public Runnable onSelectionChanged;

    public TagFlowAdapter(List<T> items) {
        this.items = items;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        // items must be non-null here, while getCount accepts null.
        return items.get(position);
    }

    /** setSelectedList: these positions, and no others, show as selected. */
    public void setSelectedPositions(int... positions) {
        selected.clear();
        for (int position : positions) {
            selected.add(position);
        }
        // Runs once, after the set is complete, so the listener sees only the new selection.
        // Calling with no positions clears it.
        if (onSelectionChanged != null) onSelectionChanged.run();
    }
}
