/*
 * Lists tag groups, and each row shows a group's kind as a title above a nested three-column grid
 * of its tags. Each bind hands the same OnTagSelectListener to a fresh LabelsAdapter for that
 * group. A tap on any tag therefore reaches the one listener given here, together with the isCate
 * flag of its group.
 */
package com.cydetro.bookreader.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.view.TextBuilder;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.bean.TagData;

import java.util.List;

public class LabelParentAdapter extends RecyclerView.Adapter {

    public List<TagData> tagData;
    public LabelsAdapter.OnTagSelectListener listener;
    /**
     * Used only to build the inner grid's layout manager.
     */
    public Context context;

    public LabelParentAdapter(LabelsAdapter.OnTagSelectListener listener, Context context){
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<TagData> list) {
        this.tagData = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if(tagData == null) return 0;
        return tagData.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    @NonNull
    public LabelParentHolder createHolder(@NonNull ViewGroup parent){
        return new LabelParentHolder(TextBuilder.inflate(parent, R.layout.item_labelparent,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder made here is a LabelParentHolder, so this cast holds.
        onBindViewHolder((LabelParentHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull LabelParentHolder holder, int position){
        final TagData bean = tagData.get(position);
        if(bean == null) return;

        // A new inner adapter and layout manager are made on every bind, so a recycled row carries
        // none of the previous group's tags. setTagData runs before the adapter is attached.
        LabelsAdapter adapter = new LabelsAdapter(listener);
        adapter.setTagData(bean);
        // Scrolling is turned off in both directions so the grid lays out all of its tags and the
        // outer list does the scrolling. For example, 7 tags in 3 columns fill 3 rows.
        holder.recycler.setLayoutManager(new GridLayoutManager(context, 3){
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        holder.recycler.setAdapter(adapter);
        holder.title.setText(bean.kind);
    }
}
