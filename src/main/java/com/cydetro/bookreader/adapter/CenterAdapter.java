/*
 * Drives the bookshelf grid from a list of ZBook entries. An entry flagged isAdd renders as the
 * add tile (view type 0), and any other entry, null ones included, renders as a book card (type
 * 1). Selection lives in each book's isChecked flag, which the bulk methods set and read, while
 * counting, collecting and removal skip add tiles. Card and tile clicks go to the BookListener,
 * and a card's anchor opens a BookOptionsDialog whose actions ShelfItemActions handles.
 */
package com.cydetro.bookreader.adapter;

import app.utils.AppUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.holder.AddItemHolder;
import app.adapter.holder.BookEditHolder;
import app.adapter.holder.ShelfItemActions;
import app.book.callback.BookListener;
import app.book.sort.IntHolder;
import app.ui.dialog.BookOptionsDialog;
import app.util.TextUtil;
import app.util.TimeUtils;
import app.view.TextBuilder;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.ZBook;
import com.cydetro.bookreader.ui.fragment.CenterFragment;

import java.util.ArrayList;
import java.util.List;

public class CenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setBooks stores the given list as is, not a copy, so the caller and the adapter share one
     * list object.
     */
    public List<ZBook> books;
    public BookListener listener;
    /**
     * When true, cards show the check box and make the menu anchor INVISIBLE, which keeps its
     * space, and the add tile is hidden. setEditMode changes no view itself, so rows pick up the
     * flag when they are next bound.
     */
    public boolean editMode = false;
    public Context context;
    public CenterAdapter(BookListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void setBooks(List<ZBook> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Uses the same filter as getCheckedCount, so the size of the returned list matches that
     * count; books must already be set.
     */
    public List<ZBook> getCheckedBooks() {
        List<ZBook> books = new ArrayList<>();
        for (int i = 0; i < this.books.size(); i++) {
            ZBook book = this.books.get(i);
            if (book != null && book.isChecked && !book.isAdd)
                books.add(book);
        }
        return books;
    }

    /**
     * 如果选中，全选
     * 否则，取消全选
     */
    public void checkAll(boolean isChecked) {
        if(books == null){
            return;
        }
        // Only flags change here; rows show the new state when the caller next refreshes them. Add
        // tiles get the flag too, but every reader of isChecked in this adapter ignores them.
        for (int i = 0; i < books.size(); i++) {
            ZBook book = books.get(i);
            if(book == null){
                continue;
            }
            book.isChecked = isChecked;
        }
    }

    /**
     * 切换某个item的状态
     */
    public void setItemChecked(int pos, boolean isChecked) {
        if(books == null){
            return;
        }
        // pos must be a valid index into books; the row is refreshed even when its entry is null.
        ZBook book = books.get(pos);
        if(book != null){
            book.isChecked = isChecked;
        }
        notifyItemChanged(pos);
    }

    /**
     * 获取选中的个数
     */
    public int getCheckedCount() {
        if(books == null){
            return 0;
        }
        int count = 0;
        for (int i = 0; i < books.size(); i++) {
            ZBook book = books.get(i);
            if (book != null && book.isChecked && !book.isAdd)
                count++;
        }
        return count;
    }

    /**
     * 移除指定的条目
     */
    public void removeChecked() {
        // Each checked real book is deleted through AppUtils.deleteBook and gathered.
        // listener.onBooksLoaded then receives only the deleted books, and only when at least one
        // was found. The adapter's list keeps those entries, and edit mode is switched off without
        // rebinding.
        List<ZBook> books = new ArrayList<>();
        for (int i = 0; i < this.books.size(); i++) {
            ZBook book = this.books.get(i);
            if (book != null && book.isChecked && !book.isAdd) {
                books.add(book);
                AppUtils.deleteBook(book);
            }
        }

        if(listener != null && !books.isEmpty()){
            listener.onBooksLoaded(books);
        }

        editMode = false;
    }


    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end of the list falls back to RecyclerView's default view type.
        if (position > books.size() - 1) {
            return super.getItemViewType(position);
        }

        ZBook book = books.get(position);
        if (book == null) {
            return 1;
        }
        // onCreateViewHolder builds the add tile only for type 0 and a book card for any other
        // type.
        return book.isAdd ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        ZBook book = books.get(position);
        if (book == null) {
            return;
        }

        if (holder instanceof BookEditHolder) {

            BookEditHolder h = (BookEditHolder) holder;
            h.titleView.setText(TextUtil.toLocalizedText(book.xsTitle));
            h.authorView.setText(TextUtil.toLocalizedText(book.xsAuthor));
            AppUtils.loadCover(book.cover, h.coverView);
            if (book.hasLookBefore) {
                IntHolder chapterHolder = AppUtils.getChapterInfo(book._id);
                // correctTotalCount wins when nonzero, else cpCount is used. For example, a saved
                // chapter value of 4 with correctTotalCount 120 gives "5/120", since the stored
                // value is shown plus one.
                int totalCount = book.correctTotalCount == 0 ? book.cpCount : book.correctTotalCount;
                String progress = (chapterHolder.mValue + 1) + "/" + totalCount ;
                h.downProgress.setText(String.format(context.getString(R.string.readed), progress,
                        TimeUtils.formatDuration(book.readMills)));

            } else {
                h.downProgress.setText(R.string.noread);
            }
            h.checkBox.setChecked(book.isChecked);
            h.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            h.anchorView.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);

            //需要更新，或者可以清理缓存
            h.upIcon.setVisibility(book.existUpdate || book.canCleanCache ? View.VISIBLE : View.GONE);
            h.topIcon.setVisibility(AppUtils.isBookSaved(book) ? View.VISIBLE : View.GONE);
            // Both lambdas capture book and this bind's position. The long-press handler casts
            // listener to CenterFragment, so it works only with that listener type.
            h.bookItem.setOnClickListener(v -> listener.onBookSelectedAt(book, position));
            // A long press opens the edit bar, as "manage" in the shelf's more menu does.
            h.bookItem.setOnLongClickListener(v -> {
                ((CenterFragment) listener).setBookshelfEditing(true);
                return true;
            });
            h.anchorView.setOnClickListener(view -> showBookMenu(book));

        } else {
            AddItemHolder addHolder = (AddItemHolder) holder;
            // The add tile is hidden in edit mode, and its click calls listener.onEmpty.
            addHolder.addView.setVisibility(editMode ? View.GONE : View.VISIBLE);
            addHolder.addView.setOnClickListener(v -> listener.onEmpty());
        }
    }

    //进行操作
    public final void showBookMenu(ZBook book) {
        // Logs an event, then builds the dialog. The saved flag from AppUtils.isBookSaved picks
        // the movetop or top label and goes into ShelfItemActions, together with this adapter and
        // the book; that object receives all three actions. Progress is computed as in
        // onBindViewHolder but formatted through App.getResString.
        boolean isSaved = AppUtils.isBookSaved(book);

        AppUtils.logEvent("zy_shujia_edit_show");

        BookOptionsDialog dialog = new BookOptionsDialog(context);
        dialog.putTopText.setText(isSaved ? R.string.movetop : R.string.top);
        BookOptionsDialog.BookOptionsCallback callback = new ShelfItemActions(CenterAdapter.this, book, isSaved);
        dialog.putTopText.setOnClickListener(v -> dialog.onPutTopClick(callback, v));
        dialog.detailText.setOnClickListener(v -> dialog.onDetailClick(callback, v));
        dialog.deleteText.setOnClickListener(v -> dialog.onDeleteClick(callback, v));
        dialog.titleText.setText(TextUtil.toLocalizedText(book.xsTitle));
        dialog.authorText.setText(TextUtil.toLocalizedText(book.xsAuthor));
        AppUtils.loadCover(book.cover, dialog.coverImage);
        if (book.hasLookBefore) {
            IntHolder chapterHolder = AppUtils.getChapterInfo(book._id);
            String progress = (chapterHolder.mValue + 1) + "/" + (book.correctTotalCount == 0 ? book.cpCount :
                    book.correctTotalCount);

            dialog.progressText.setText(String.format(App.getResString(R.string.readed), progress,
                    TimeUtils.formatDuration(book.readMills)));

        } else {
            dialog.progressText.setText(R.string.noread);
        }
        dialog.show();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        //加号
        if (viewType == 0) {
            return new AddItemHolder(TextBuilder.inflate(parent, R.layout.item_add, parent, false));
        }

        return new BookEditHolder(TextBuilder.inflate(parent, R.layout.item_book, parent, false));
    }

}
