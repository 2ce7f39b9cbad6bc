/*
 * Shows a sorted book list with a header of selectable tags above it. The entry at position 0
 * supplies those tags through its allTags field, and every later entry is a book row. Tag taps and
 * book taps both go to one TagListener. A tag tap also records its index in selectedTag, which the
 * next header bind marks as selected.
 */
package com.cydetro.bookreader.adapter;

import app.utils.AppUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.view.TextBuilder;
import app.adapter.holder.BookItemHolder;
import app.adapter.holder.TagsHolder;
import app.book.callback.TagListener;
import app.util.TextUtil;
import app.widget.flow.TagFlowAdapter;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.bean.TagBook;
import com.cydetro.bookreader.widget.flowlayout.FlowLayout;

import java.util.List;

public class SortBooksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Entry 0 is used only as header data: only its allTags are read, none of its book fields.
     */
    public List<TagBook> items;
    /**
     * The two view-type ids must differ, because onCreateViewHolder checks headerType alone and
     * treats any other value as a book row.
     */
    public int headerType = 0;
    public int itemType = 1;
    public TagListener listener;
    /**
     * Index of the highlighted tag. It starts at 0, the index that a tap turns into an empty tag
     * string.
     */
    public int selectedTag;

    public SortBooksAdapter(TagListener listener){
        this.listener = listener;
    }

    public void setItems(List<TagBook> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(items == null) return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header. For example, 11 entries give one tag header and 10 book
        // rows.
        if(position == 0) return headerType;
        return itemType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == headerType){
            return new TagsHolder(TextBuilder.inflate(parent, R.layout.item_sortsheader,
                    parent, false));
        }
        return new BookItemHolder(TextBuilder.inflate(parent, R.layout.item_sortbooks,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final TagBook bean = items.get(position);
        if(bean == null) return;

        // The holder class follows the view type, so it decides between a book row and the tag
        // header.
        if(holder instanceof BookItemHolder){
            BookItemHolder bHolder = (BookItemHolder) holder;
            bHolder.titleView.setText(TextUtil.toLocalizedText(bean.xsTitle));
            bHolder.authorView.setText(TextUtil.toLocalizedText(bean.xsAuthor));
            bHolder.wordsView.setText(AppUtils.formatWordCount(bean.words)+"·"+AppUtils.formatPeopleCount(bean.userView));
            AppUtils.loadCover(bean.cover, bHolder.coverView);
            bHolder.descView.setText(bean.xsInfo);
            bHolder.scoreView.setText(AppUtils.formatRating(bean.praise));
            bHolder.bookItem.setOnClickListener(view -> {
                listener.onTagBookClick(bean, position);
            });
        }else {
            List<String> tags = bean.allTags;
            // A null or empty tag list leaves the header unbound.
            if(tags == null || tags.isEmpty()) return;
            TagsHolder tagsHolder = (TagsHolder) holder;
            // A new flow adapter is built on each header bind. It turns each tag into a TextView
            // inflated from item_tagflow, sized against tagsView but not attached to it.
            TagFlowAdapter<String> tagAdapter = new TagFlowAdapter<String>(bean.allTags){
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    return createTagView(s);
                }

                public View createTagView(String s){
                    TextView textView = (TextView) LayoutInflater.from(
                            tagsHolder.tagsView.getContext()).inflate(R.layout.item_tagflow,
                            tagsHolder.tagsView, false);
                    textView.setText(s);
                    return textView;
                }
            };
            tagsHolder.tagsView.setAdapter(tagAdapter);
            // Selection is applied after the adapter is attached. For example, with selectedTag 2
            // the third tag shows as chosen.
            tagAdapter.setSelectedPositions(new int[]{selectedTag});
            tagsHolder.tagsView.setOnTagClickListener((view, tagPosition, parent) -> {
                // This local variable shadows the selectedTag field, so the field below must be
                // written through this.
                String selectedTag = bean.allTags.get(tagPosition);
                //点全部标签时，传空
                listener.onTagSelected(tagPosition == 0 ? "" : selectedTag, tagPosition);

                //改变tag内部的选中状态
                this.selectedTag = tagPosition;
                return false;
            });
        }
    }

    /**
     * Empties the list passed to setItems, which is the caller's own list, so the caller sees it
     * emptied too; a null list is ignored.
     */
    public void clearItems() {
        if(items!=null) this.items.clear();
    }
}
