/*
 * Shows search results as book rows with title, author, word and reader counts, cover, description
 * and rating. A tapped result is reported with its position to a SearchBookListener. setBooks
 * supplies the list and rebinds every row, and each row is a SearchBookHolder inflated from
 * item_searchbooks.
 */
package com.cydetro.bookreader.adapter;

import app.utils.AppUtils;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.view.TextBuilder;
import app.book.callback.SearchBookListener;
import app.util.TextUtil;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.bean.SearchBook;

import java.util.List;

public class SearchBookAdapter extends RecyclerView.Adapter {

    /**
     * Holds the caller's list itself; a null list gives zero rows.
     */
    public List<SearchBook> books;
    public SearchBookListener listener;

    public SearchBookAdapter(SearchBookListener listener){
        this.listener = listener;
    }

    public void setBooks(List<SearchBook> books) {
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
    public SearchBookHolder createHolder(@NonNull ViewGroup parent){
        return new SearchBookHolder(TextBuilder.inflate(parent, R.layout.item_searchbooks,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder made here is a SearchBookHolder, so this cast holds.
        onBindViewHolder((SearchBookHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull SearchBookHolder holder, int position){
        final SearchBook book = books.get(position);
        // A null entry returns before any view is filled.
        if(book == null) return;

        holder.title.setText(TextUtil.toLocalizedText(book.xsTitle));
        holder.author.setText(TextUtil.toLocalizedText(book.xsAuthor));
        // The two formatted counts are joined by a middle dot, the same layout RecommendAdapter
        // and SortBooksAdapter use.
        holder.wordCount.setText(AppUtils.formatWordCount(book.words)+"·"+AppUtils.formatPeopleCount(book.userView));
        AppUtils.loadCover(book.cover, holder.cover);
        holder.description.setText(book.xsInfo);
        holder.score.setText(AppUtils.formatRating(book.praise));
        holder.bookItem.setOnClickListener(view -> {
            // The position is captured at bind time. Because setBooks rebinds every row, it stays
            // in step with the list after each replacement.
            listener.onSearchBookClick(book, position);
        });
    }
}
