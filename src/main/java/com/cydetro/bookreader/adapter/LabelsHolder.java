/*
 * Caches the text view and clickable container of one item_labels cell, looked up once when the
 * cell is created.
 */
package com.cydetro.bookreader.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;

public class LabelsHolder extends RecyclerView.ViewHolder {

    public TextView text;
    public View parent;

    public LabelsHolder(@NonNull View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.labelText);
        // The click listener goes on this container, so the whole cell responds to a tap, not just
        // the text.
        parent = itemView.findViewById(R.id.labelParent);
    }
}
