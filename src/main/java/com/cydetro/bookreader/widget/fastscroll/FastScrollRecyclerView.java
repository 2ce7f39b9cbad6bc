package com.cydetro.bookreader.widget.fastscroll;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The reader's chapter list; it scrolls as a plain RecyclerView.
 */
public class FastScrollRecyclerView extends RecyclerView {
    /**
     * Adds nothing to RecyclerView; both constructors only pass their arguments on.
     */
    public FastScrollRecyclerView(Context context) {
        super(context);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
