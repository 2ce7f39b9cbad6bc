/*
 * Shows a list of keyword strings as clickable rows and reports a tapped word to a
 * KeywordListener. The caller passes the listener to the constructor and the words to setWords.
 * RecyclerView then reads getItemCount, creates rows through createHolder and binds each one. The
 * typed onBindViewHolder fills in the text and sets the click handler.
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

public class HotWallAdapter extends RecyclerView.Adapter {

    /**
     * Holds the caller's list itself rather than a copy, so changes the caller makes to it appear
     * at the next rebind.
     */
    public List<String> words;
    public KeywordListener listener;

    public HotWallAdapter(KeywordListener listener){
        this.listener = listener;
    }

    /**
     * notifyDataSetChanged makes RecyclerView rebind every row against the new list.
     */
    public void setWords(List<String> words, String updatetime) {
        this.words = words;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any words arrive.
        return words == null ? 0 : words.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    @NonNull
    public HotWallHolder createHolder(@NonNull ViewGroup parent){
        return new HotWallHolder(
                TextBuilder.inflate(parent, R.layout.item_hotwall, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter makes is a HotWallHolder, so this cast holds.
        onBindViewHolder((HotWallHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull HotWallHolder holder, int position){
        final String word = words.get(position);
        // A null or empty word gives a blank row that does nothing, so a recycled row keeps no
        // earlier text or click handler.
        if(TextUtils.isEmpty(word)) {
            holder.text.setText("");
            holder.parent.setOnClickListener(null);
            return;
        }

        holder.text.setText(word);
        // Passes true as the second argument, while SearchHistoryAdapter passes false to the same
        // callback.
        holder.parent.setOnClickListener(view -> {
            listener.onKeywordChanged(word, true);
        });
    }
}
