/*
 * Adds a fixed gap to the right of every RecyclerView item and leaves the other sides of the
 * offset rectangle untouched.
 */
package com.cydetro.bookreader.widget.page.layout;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CustomItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public CustomItemDecoration(int spacing) {
        super();
        this.spacing = spacing;
    }
    
    @Override
    public void getItemOffsets(
            Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets are in pixels; a spacing of 12 puts a 12px gap after each item, including the
        // last one.
        outRect.right = spacing;
    }
}
