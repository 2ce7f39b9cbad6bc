package com.cydetro.bookreader.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.widget.flow.TagFlowAdapter;

/**
 * A FlowLayout of tags made by a TagFlowAdapter. A selected tag's view is setSelected(true). A tap
 * goes to the OnTagClickListener; unless that returns true, the tapped tag becomes the only
 * selected one.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowAdapter<?> adapter;
    public OnTagClickListener tagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setAdapter(TagFlowAdapter<T> adapter) {
        this.adapter = adapter;
        // Selection changes made through the adapter redraw the tag states.
        adapter.onSelectionChanged = this::applySelection;
        // Tag views are rebuilt for every item on each call.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            tag.setOnClickListener(v -> {
                // A listener returning true consumes the tap and the selection stays as it is.
                if (tagClickListener == null || !tagClickListener.onTagClick(v, position, this)) {
                    adapter.setSelectedPositions(position);
                }
            });
            addView(tag);
        }
        applySelection();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    public final void applySelection() {
        for (int i = 0; i < getChildCount(); i++) {
            // Child i stands for adapter item i, so no other children may be added.
            getChildAt(i).setSelected(adapter.selected.contains(i));
        }
    }
}
