/*
 * Shows MainBook entries as compact rows. Each row has the localized title and author, a line
 * joining the formatted word count and reader count with a middle dot, the cover and the
 * description. A tap reports the book, its position and true to
 * MainBookListener.onMainBookChanged.
 */
package com.cydetro.bookreader.adapter;

import app.utils.AppUtils;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.holder.CompactBookHolder;
import app.book.callback.MainBookListener;
import app.util.TextUtil;
import app.view.TextBuilder;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.bean.MainBook;

import java.util.List;

public class HotAdapter extends RecyclerView.Adapter<CompactBookHolder> {
    public List<MainBook> books;
    public MainBookListener listener;

    public HotAdapter(MainBookListener listener) {
        this.listener = listener;
    }
    public void setBooks(List<MainBook> books) {
        this.books = books;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    @NonNull
    @Override
    public CompactBookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    @NonNull
    public CompactBookHolder createHolder(@NonNull ViewGroup parent) {
        return new CompactBookHolder(TextBuilder.inflate(parent, R.layout.item_hot, parent, false));
    }


    public void onBindViewHolder(@NonNull CompactBookHolder holder, int position) {
        MainBook book = books.get(position);
        // A null entry returns before any view or click listener is set.
        if(book == null){
            return;
        }
        holder.titleView.setText(TextUtil.toLocalizedText(book.xsTitle));
        holder.authorView.setText(TextUtil.toLocalizedText(book.xsAuthor));
        // formatWordCount builds the first half from words and formatPeopleCount the second half
        // from userView.
        holder.wordsView.setText(AppUtils.formatWordCount(book.words) + "·" + AppUtils.formatPeopleCount(book.userView));
        AppUtils.loadCover(book.cover,holder.coverView);
        // The description is set as stored, while the title and author go through
        // TextUtil.toLocalizedText.
        holder.descView.setText(book.xsInfo);
        // From this adapter the third argument is always true.
        holder.bookItem.setOnClickListener(v -> listener.onMainBookChanged(book, position, true));
    }
}
