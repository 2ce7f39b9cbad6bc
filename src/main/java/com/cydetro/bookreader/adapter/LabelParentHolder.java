/*
 * Caches the title and nested tag list of one item_labelparent row so LabelParentAdapter can fill
 * them on each bind.
 */
package com.cydetro.bookreader.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;

public class LabelParentHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public RecyclerView recycler;

    public LabelParentHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.labelTitle);
        // This nested list receives a new layout manager and adapter every time its row is bound.
        recycler = itemView.findViewById(R.id.recyclerLabels);
    }
}
