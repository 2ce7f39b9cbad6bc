/*
 * Linear layout manager with vertical scrolling switched off.
 */
package app.ui.callbacks;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cydetro.bookreader.ui.activity.SearchBookActivity;

public class SearchLayoutManager extends LinearLayoutManager {
    public SearchLayoutManager(SearchBookActivity activity, Context context) {
        super(context);
    }
    @Override
    public boolean canScrollVertically() {
        // Always false, so the RecyclerView never scrolls vertically on its own.
        return false;
    }
}
