/*
 * Shows feedback choices as a single-select list, where each Feedback's isChecked flag sets the
 * selected state of its text. A tap calls select, which marks that entry alone and clears the rest
 * before redrawing every row. The chosen entry then goes to FeedbackActivityCallback.onFeedback.
 */
package com.cydetro.bookreader.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.book.callback.FeedbackActivityCallback;
import app.view.TextBuilder;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.bean.Feedback;

import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackHolder> {
    public List<Feedback> feedbacks;
    public FeedbackActivityCallback listener;

    public FeedbackAdapter(FeedbackActivityCallback listener) {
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
    public FeedbackHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent);
    }


    @NonNull
    public FeedbackHolder createHolder(@NonNull ViewGroup parent) {
        return new FeedbackHolder(TextBuilder.inflate(parent, R.layout.item_feedback, parent, false));
    }


    public void onBindViewHolder(@NonNull FeedbackHolder holder, int position) {
        Feedback feedback = feedbacks.get(position);

        // A null entry returns before the text or click listener is set.
        if(feedback == null){
            return;
        }

        holder.text.setText(feedback.name);
        holder.text.setSelected(feedback.isChecked);

        // select runs before the callback, so the flags already show the new choice when
        // onFeedback is called.
        holder.item.setOnClickListener(v -> {
            select(position);
            listener.onFeedback(feedback);
        });
    }

    /**
     * With an in-range position exactly one flag ends up true; an out-of-range position clears
     * them all. Every entry must be non-null. notifyDataSetChanged redraws all rows, since the
     * previous choice may be anywhere in the list.
     */
    public void select(int position) {
        for (int index = 0; index < feedbacks.size(); index++) {
            Feedback feedback = feedbacks.get(index);
            if(position == index){
                feedback.isChecked = true;
            } else {
                feedback.isChecked = false;
            }
        }
        notifyDataSetChanged();
    }

}
