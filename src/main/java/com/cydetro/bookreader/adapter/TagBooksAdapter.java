/*
 * Shows books that match a tag, each with a title, label, word and reader counts, cover, rating
 * and up to four of its tags as small chips. setBooks supplies the list. Each bind fills a
 * BookTagsHolder and builds a new flow adapter for the chips, and a tap reports the book and its
 * position to a TagListener.
 */
package com.cydetro.bookreader.adapter;

import app.utils.AppUtils;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.view.TextBuilder;
import app.adapter.holder.BookTagsHolder;
import app.book.callback.TagListener;
import app.util.TextUtil;
import app.widget.flow.TagFlowAdapter;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.TagBook;
import com.cydetro.bookreader.widget.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class TagBooksAdapter extends RecyclerView.Adapter {

    /**
     * Holds the caller's list itself; a null list gives zero rows.
     */
    public List<TagBook> books;
    public TagListener listener;

    public TagBooksAdapter(TagListener listener){
        this.listener = listener;
    }

    public void setBooks(List<TagBook> books) {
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
    public BookTagsHolder createHolder(@NonNull ViewGroup parent){
        return new BookTagsHolder(TextBuilder.inflate(parent, R.layout.item_tagbooks,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder made here is a BookTagsHolder, so this cast holds.
        onBindViewHolder((BookTagsHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull BookTagsHolder holder, int position){
        final TagBook book = books.get(position);
        if(book == null) return;

        holder.titleView.setText(TextUtil.toLocalizedText(book.xsTitle));
        // Prefers subLei and falls back to bigLei when subLei is null or empty.
        String label = TextUtils.isEmpty(book.subLei) ? book.bigLei : book.subLei;
        holder.authorView.setText(TextUtil.toLocalizedText(label));
        holder.wordsView.setText(AppUtils.formatWordCount(book.words)+
                "·"+AppUtils.formatPeopleCount(book.userView));
        AppUtils.loadCover(book.cover, holder.coverView);

        // Starts as a fresh list, so adding the fallback entry below never changes the book's own
        // list.
        List<String> pots = new ArrayList<>();
        if (book.pots != null && !book.pots.isEmpty()) {
            pots = book.pots;
            // For example, with 6 tags, subList(0, 4) keeps the first four as a view backed by
            // book.pots rather than a copy.
            if(pots.size() > 4){
                pots = pots.subList(0, 4);
            }
        }else{
            // A book with no tags shows a single chip with the notags string.
            pots.add(App.getResString(R.string.notags));
        }

        // Each chip is a TextView inflated from item_tagflowsmall without being attached to
        // tagsView; the flow adapter places it.
        TagFlowAdapter<String> flowAdapter = new TagFlowAdapter<String>(pots){
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                return createTagView(parent, s);
            }

            public View createTagView(FlowLayout parent, String s){
                TextView textView = (TextView) LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.item_tagflowsmall,
                        holder.tagsView, false);
                textView.setText(s);
                return textView;
            }
        };

        holder.tagsView.setAdapter(flowAdapter);
        holder.scoreView.setText(AppUtils.formatRating(book.praise));
        holder.bookItem.setOnClickListener(view -> {
            // The position is captured at bind time, and setBooks rebinds every row, so it matches
            // the list after each replacement.
            listener.onTagBookClick(book, position);
        });
    }

    /**
     * Empties the list passed to setBooks, which is the caller's own list; a null list is ignored.
     */
    public void clearBooks() {
        if(books != null) this.books.clear();
    }
}
