/*
 * Lists a book's chapters and highlights, in bold with the selected color, the chapter whose
 * getCurrIndex equals currentIndex. Rows of chapters without a cache are drawn gray and
 * unselected, which overrides the highlight color but not the bold face. Tapping a row moves the
 * highlight through setCurrentIndex and reports the chapter's index to OnChapterSelectedListener,
 * with 0 as the second argument.
 */
package com.cydetro.bookreader.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.view.TextBuilder;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.widget.page.data.Chapter;

import java.util.List;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterHolder> {
    public List<Chapter> chapters;
    /**
     * Serves as both a chapter index and a row position. Binding compares it with getCurrIndex,
     * while setCurrentIndex refreshes it as a row position, so the highlight lines up when each
     * chapter's index equals its position.
     */
    public int currentIndex = 0;
    public int selectedColor;
    public int normalColor;
    public ZBook book;
    public OnChapterSelectedListener listener;
    public Context context;

    public ChapterAdapter(OnChapterSelectedListener listener, Context context) {
        this.context = context;
        this.listener = listener;
        // Both colors are resolved once, from the constructor's context.
        this.selectedColor = context.getResources().getColor(R.color.c3DD498);
        this.normalColor = context.getResources().getColor(R.color.c333333);
    }

    public void setData(ZBook book, List<Chapter> chapters) {
        this.book = book;
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Shows no rows until setData has supplied both a book and a chapter list; binding never
        // reads the book itself.
        return book == null || chapters == null ? 0 : chapters.size();
    }

    @NonNull
    @Override
    public ChapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    @NonNull
    public ChapterHolder createHolder(@NonNull ViewGroup parent) {
        return new ChapterHolder(TextBuilder.inflate(parent, R.layout.item_catlog, parent, false));
    }

    public void onBindViewHolder(@NonNull ChapterHolder holder, int position) {
        Chapter chapter = chapters.get(position);
        if (chapter.getCurrIndex() == currentIndex) {
            holder.title.setTextColor(selectedColor);
            holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            holder.title.setTextColor(normalColor);
            holder.title.setTypeface(Typeface.DEFAULT);
        }
        holder.title.setText(chapter.getDurChapterName());
        // This check runs after the highlight colors are set, so an uncached current chapter turns
        // gray but stays bold.
        if (chapter.getHasCache()) {
            holder.title.setSelected(true);
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.cB0B0B0));
            holder.title.setSelected(false);
        }

        // The lambda captures the position of this bind and the chapter bound to it.
        holder.item.setOnClickListener(v -> {
            setCurrentIndex(position);
            listener.onChapterSelected(chapter.getCurrIndex(), 0);
        });
    }

    /**
     * Refreshes the old and the new index, with a payload of 0.
     */
    public void setCurrentIndex(int currentIndex) {
        // If the old and new index are equal, the same row is simply refreshed twice.
        notifyItemChanged(this.currentIndex, 0);
        this.currentIndex = currentIndex;
        notifyItemChanged(this.currentIndex, 0);
    }


    public interface OnChapterSelectedListener {
        /**
         * From this adapter, chapterSize always arrives as 0.
         */
        void onChapterSelected(int position, int chapterSize);
    }
}
