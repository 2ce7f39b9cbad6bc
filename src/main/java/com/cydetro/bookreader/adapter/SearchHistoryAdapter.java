/*
 * Shows past search keywords as clickable rows and reports a tapped keyword to a KeywordListener
 * with false as the second argument. HotWallAdapter passes true to the same callback. setHistory
 * supplies the list and rebinds every row.
 */
package com.cydetro.bookreader.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.view.TextBuilder;
import app.book.callback.KeywordListener;

import com.mtzxs.ydcjdbdnsl.R;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter {

    /**
     * Holds the caller's list itself, so the caller's edits appear at the next rebind.
     */
    public List<String> history;
    public KeywordListener listener;

    public SearchHistoryAdapter(KeywordListener listener){
        this.listener = listener;
    }

    public void setHistory(List<String> history, String searching) {
        this.history = history;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return history == null ? 0 : history.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    @NonNull
    public SearchHistoryHolder createHolder(@NonNull ViewGroup parent){
        return new SearchHistoryHolder(
                TextBuilder.inflate(parent, R.layout.item_historysearch, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder made here is a SearchHistoryHolder, so this cast holds.
        onBindViewHolder((SearchHistoryHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull SearchHistoryHolder holder, int position){
        final String word = history.get(position);
        // Null and empty keywords return before the text or click handler is set.
        if(TextUtils.isEmpty(word)) return;

        holder.text.setText(word);
        holder.parent.setOnClickListener(view -> {
            listener.onKeywordChanged(word, false);
        });
    }
}
