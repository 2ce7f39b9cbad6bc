/*
 * Caches the text and clickable container of one item_historysearch row. It uses the same view ids
 * as HotWallHolder, so that layout must define hotwalltext and matchItem.
 */
package com.cydetro.bookreader.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;

public class SearchHistoryHolder extends RecyclerView.ViewHolder {

    public TextView text;
    public View parent;

    public SearchHistoryHolder(@NonNull View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.hotwalltext);
        parent = itemView.findViewById(R.id.matchItem);
    }
}
