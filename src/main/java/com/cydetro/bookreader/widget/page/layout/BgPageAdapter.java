/*
 * RecyclerView adapter that shows a row of ReadStyle background swatches. Each item's checked flag
 * drives its tick mark. Tapping a swatch checks only that item through selectItem, redraws the
 * list, and then reports the choice to the OnBgSelectListener. setItems replaces the whole list
 * and redraws everything.
 */
package com.cydetro.bookreader.widget.page.layout;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.page.ReadStyle;

import app.view.TextBuilder;

import com.mtzxs.ydcjdbdnsl.R;

import java.util.List;

public class BgPageAdapter extends RecyclerView.Adapter {

    public List<ReadStyle> items;
    public OnBgSelectListener listener;
    
    public BgPageAdapter(OnBgSelectListener listener) {
        this.listener = listener;
    }
    
    public void setItems(List<ReadStyle> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows no items instead of failing.
        return null == items ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Bridges RecyclerView's untyped callback to the typed overload below; every holder comes
        // from createHolder, so the cast holds.
        onBindViewHolder((BgPageHolder) holder, position);
    }
    
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

   
    
    @NonNull
    public BgPageHolder createHolder(@NonNull ViewGroup parent) {
        return new BgPageHolder(TextBuilder.inflate(parent, R.layout.item_readbg, null, false));
    }

    public void onBindViewHolder(@NonNull BgPageHolder holder, int position) {
        ReadStyle item = items.get(position);
        if (null == item) {
            return;
        }
        holder.checkImage.setVisibility(item.checked ? View.VISIBLE : View.GONE);
        holder.currImage.setImageResource(item.drawableId);
        holder.bgLayout.setOnClickListener(v -> {
            // With no listener set, a tap does nothing, and the check mark does not change either.
            if (null != listener) {
                selectItem(position);
                listener.onItemSelected(position, item);
            }
        });
    }


    public void selectItem(int index) {
        // Clears every other check so only one item is marked; index 2 of four items leaves only
        // the third checked, and an index out of range clears them all.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).checked = (i == index);
        }
        notifyDataSetChanged();
    }

    public interface OnBgSelectListener {
        void onItemSelected(int index, ReadStyle item);
    }
}
