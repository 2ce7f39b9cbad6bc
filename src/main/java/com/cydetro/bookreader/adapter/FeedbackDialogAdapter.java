/*
 * The same single-select feedback list, used by the feedback dialog. Each row's text and radio
 * image both take their selected state from isChecked. A tap runs select, then casts the listener
 * to FeedbackDialog and passes it the entry through setSelectedFeedback, so the listener given to
 * the constructor must be a FeedbackDialog.
 */
package com.cydetro.bookreader.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.book.callback.FeedbackTypeListener;
import app.ui.dialog.FeedbackDialog;
import app.view.TextBuilder;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.bean.Feedback;

import java.util.List;

public class FeedbackDialogAdapter extends RecyclerView.Adapter<FeedbackDialogHolder> {
    public List<Feedback> feedbacks;
    public FeedbackTypeListener listener;

    public FeedbackDialogAdapter(FeedbackTypeListener listener) {
        this.listener = listener;
    }

    public void setFeedbacks(List<Feedback> feedbacks) {
        this.feedbacks = feedbacks;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return feedbacks == null ? 0 : feedbacks.size();
    }

    @NonNull
    @Override
    public FeedbackDialogHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent);
    }


    @NonNull
    public FeedbackDialogHolder createHolder(@NonNull ViewGroup parent) {
        return new FeedbackDialogHolder(TextBuilder.inflate(parent, R.layout.item_feedbackdialog, null, false));
    }


    public void onBindViewHolder(@NonNull FeedbackDialogHolder holder, int position) {
        Feedback feedback = feedbacks.get(position);

        if (feedback == null) {
            return;
        }

        holder.text.setText(feedback.name);
        holder.text.setSelected(feedback.isChecked);
        // The radio image mirrors the same flag as the text, so both show the choice together.
        holder.radio.setSelected(feedback.isChecked);

        holder.item.setOnClickListener(v -> {
            // Flags are updated before the dialog is told, so they already match the entry it
            // receives.
            select(position);
            ((FeedbackDialog) listener).setSelectedFeedback(feedback);
        });
    }

    /**
     * With an in-range position only that entry's flag is true afterwards; an out-of-range
     * position clears every flag. Entries must be non-null. All rows are redrawn because the
     * previous choice may be on any row.
     */
    public void select(int position) {
        for (int index = 0; index < feedbacks.size(); index++) {
            Feedback feedback = feedbacks.get(index);
            if (position == index) {
                feedback.isChecked = true;
            } else {
                feedback.isChecked = false;
            }
        }
        notifyDataSetChanged();
    }

}
