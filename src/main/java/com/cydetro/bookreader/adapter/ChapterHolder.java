/*
 * Holds the two views of a chapter row: the title that ChapterAdapter colors and marks selected,
 * and the row view that takes the click.
 */
package com.cydetro.bookreader.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;

public class ChapterHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public View item;
    public ChapterHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.chapterTitle);
        item = itemView.findViewById(R.id.chapterItem);
    }
}
