/*
 * Shows books as small cards with a title, author and cover, and reports a tapped book with its
 * position to a MainBookListener. setBooks supplies the list. Each bind fills in a SmallBookHolder
 * inflated from item_nice.
 */
package com.cydetro.bookreader.adapter;

import app.utils.AppUtils;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.view.TextBuilder;
import app.adapter.holder.SmallBookHolder;
import app.book.callback.MainBookListener;
import app.util.TextUtil;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.bean.MainBook;

import java.util.List;

public class NiceAdapter extends RecyclerView.Adapter {

    /**
     * Holds the caller's list itself; a null list gives zero cards.
     */
    public List<MainBook> books;
    public MainBookListener listener;

    public NiceAdapter(MainBookListener listener){
        this.listener = listener;
    }

    public void setBooks(List<MainBook> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(books == null) return 0;
        return books.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    @NonNull
    public SmallBookHolder createHolder(@NonNull ViewGroup parent){
        return new SmallBookHolder(
                TextBuilder.inflate(parent, R.layout.item_nice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder made here is a SmallBookHolder, so this cast holds.
        onBindViewHolder((SmallBookHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull SmallBookHolder holder, int position){
        final MainBook book = books.get(position);
        if(book == null) return;

        // Title and author pass through TextUtil.toLocalizedText before display, while the cover
        // is handed to AppUtils.loadCover together with its target view.
        holder.titleView.setText(TextUtil.toLocalizedText(book.xsTitle));
        holder.authorView.setText(TextUtil.toLocalizedText(book.xsAuthor));
        AppUtils.loadCover(book.cover, holder.coverView);

        holder.bookItem.setOnClickListener(view -> {
            // Reports the book, its index at bind time and false. setBooks rebinds every card, so
            // after each setBooks the captured index matches the book's place in the list.
            listener.onMainBookChanged(book, position, false);
        });
    }
}
