/*
 * Holds the views of one feedback dialog row: the label and radio image that FeedbackDialogAdapter
 * marks selected, and the row view whose click picks the entry.
 */
package com.cydetro.bookreader.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;

public class FeedbackDialogHolder extends RecyclerView.ViewHolder {
    public TextView text;
    public View item;
    public ImageView radio;

    public FeedbackDialogHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.dialogFeedbackText);
        radio = itemView.findViewById(R.id.feedbackRadio);
        item = itemView.findViewById(R.id.itemFeedbackDialog);
    }
}
