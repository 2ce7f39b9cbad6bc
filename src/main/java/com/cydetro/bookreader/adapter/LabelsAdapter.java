/*
 * Shows the tags of one TagData group as clickable cells. A tapped tag is reported, along with the
 * group's isCate flag, to an OnTagSelectListener. LabelParentAdapter builds one of these per group
 * row and calls setTagData before attaching it.
 */
package com.cydetro.bookreader.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.view.TextBuilder;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.bean.TagData;

import java.util.List;

public class LabelsAdapter extends RecyclerView.Adapter {

    public List<String> tags;
    /**
     * Kept so the click handler can read isCate at tap time.
     */
    public TagData tagData;
    public OnTagSelectListener listener;

    public LabelsAdapter(OnTagSelectListener listener){
        this.listener = listener;
    }

    /**
     * data must not be null because its tags are read at once; a null tags list gives zero cells.
     */
    public void setTagData(TagData data) {
        this.tagData = data;
        this.tags = data.tags;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(tags == null) return 0;
        return tags.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    @NonNull
    public LabelsHolder createHolder(@NonNull ViewGroup parent){
        return new LabelsHolder(TextBuilder.inflate(parent, R.layout.item_labels, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder made here is a LabelsHolder, so this cast holds.
        onBindViewHolder((LabelsHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull LabelsHolder holder, int position){
        final String tag = tags.get(position);
        holder.text.setText(tag);
        holder.parent.setOnClickListener(view -> {
            // A null listener makes a tap do nothing.
            if(listener!=null){
                // isCate is read when the tap happens, so it reflects whichever group was set most
                // recently.
                listener.onSelect(tag, tagData.isCate);
            }
        });
    }

    /**
     * Receives the tapped tag's text and the isCate flag of its group.
     */
    public interface OnTagSelectListener{
        void onSelect(String tag, boolean isCate);
    }
}
