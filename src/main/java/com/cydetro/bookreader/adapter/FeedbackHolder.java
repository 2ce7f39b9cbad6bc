/*
 * Holds the views of one feedback row: the label that FeedbackAdapter marks selected, and the row
 * view whose click picks that choice.
 */
package com.cydetro.bookreader.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;

public class FeedbackHolder extends RecyclerView.ViewHolder {
    public TextView text;
    public View item;
    public FeedbackHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.tvFeedback);
        item = itemView.findViewById(R.id.item_feedback);
    }
}
