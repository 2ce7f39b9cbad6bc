/*
 * Shows ZCube entries as ranked book cards, where the badge depends only on list position. Each
 * card shows the localized title and author and a cover loaded by Glide with 8 dp rounded corners.
 * A tap reports the cube and its position to CubeListener.onCubeClick.
 */
package com.cydetro.bookreader.adapter;

import app.utils.AppUtils;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.holder.RankHolder;
import app.book.callback.CubeListener;
import app.util.TextUtil;
import app.view.TextBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.ZCube;

import java.util.List;

public class HorAdapter extends RecyclerView.Adapter<RankHolder> {
    public List<ZCube> cubes;
    public CubeListener listener;

    public HorAdapter(CubeListener listener) {
        this.listener = listener;
    }

    public void setCubes(List<ZCube> cubes) {
        this.cubes = cubes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cubes == null ? 0 : cubes.size();
    }

    @NonNull
    @Override
    public RankHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    @NonNull
    public RankHolder createHolder(@NonNull ViewGroup parent) {
        return new RankHolder(TextBuilder.inflate( parent, R.layout.item_hor, parent,false));
    }


    public void onBindViewHolder(@NonNull RankHolder holder, int position) {
        ZCube cube = cubes.get(position);
        // A null entry returns before the badge, text or cover is set.
        if(cube == null){
            return;
        }
        // The position alone picks the badge, not any field of the cube. For example, positions 0,
        // 1, 2 and 5 get ranking1, ranking2, ranking3 and ranking3.
        if(position == 0){
            holder.scoreIcon.setImageResource(R.mipmap.ranking1);
        } else if(position == 1){
            holder.scoreIcon.setImageResource(R.mipmap.ranking2);
        }else {
            holder.scoreIcon.setImageResource(R.mipmap.ranking3);
        }

        holder.titleView.setText(TextUtil.toLocalizedText(cube.xsTitle));
        holder.authorView.setText(TextUtil.toLocalizedText(cube.xsAuthor));

        String url = cube.cover;

        // The placeholder color shows while the cover loads, and the default book image shows if
        // the load fails.
        Glide.with(App.appContext).load(url)
                .placeholder(R.color.D8D8D8)
                .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPxInt(8)))
                .error(R.mipmap.ic_defbook)
                .into(holder.coverView);

        // The lambda captures the cube and the position of this bind.
        holder.bookItem.setOnClickListener(v -> listener.onCubeClick(cube,position));
    }
}
