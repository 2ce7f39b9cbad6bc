/*
 * Caches the text view and clickable container of one item_hotwall row. They are looked up once
 * when the row is created and reused on each bind.
 */
package com.cydetro.bookreader.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;

public class HotWallHolder extends RecyclerView.ViewHolder {

    public TextView text;
    public View parent;

    public HotWallHolder(@NonNull View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.hotwalltext);
        // The click listener goes on this container, so a tap anywhere on the row counts.
        parent = itemView.findViewById(R.id.matchItem);
    }
}
