/*
 * Caches the seven views of one search result row so SearchBookAdapter can fill them on each bind.
 * Each view is looked up by id once, when the row is created.
 */
package com.cydetro.bookreader.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;

public class SearchBookHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView description;
    public TextView score;
    public TextView author;
    /**
     * The target that SearchBookAdapter hands to AppUtils.loadCover.
     */
    public ImageView cover;
    public TextView wordCount;
    public View bookItem;

    public SearchBookHolder(@NonNull View itemView) {
        super(itemView);
        this.title = itemView.findViewById(R.id.tvTitle);
        this.description = itemView.findViewById(R.id.tvDesc);
        this.score = itemView.findViewById(R.id.score);
        this.author = itemView.findViewById(R.id.tvAuthor);
        this.cover = itemView.findViewById(R.id.ivCover);
        this.wordCount = itemView.findViewById(R.id.tvWords);
        // The container that receives the click listener, so a tap anywhere on the row counts.
        this.bookItem = itemView.findViewById(R.id.itembook);
    }

}
