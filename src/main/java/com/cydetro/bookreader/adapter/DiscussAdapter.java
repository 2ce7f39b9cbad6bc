/*
 * Shows a list of Discuss comments. Each row has the author's name and avatar, the comment text,
 * the like count, the score and the formatted time. The divider line is hidden on the final row.
 * Every row's report icon shares the single ReportClickListener.INSTANCE, so the listener gets
 * only the clicked view, not the comment.
 */
package com.cydetro.bookreader.adapter;

import app.utils.AppUtils;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.holder.CommentHolder;
import app.adapter.holder.ReportClickListener;
import app.util.TimeUtils;
import app.view.TextBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.Discuss;

import java.util.List;

public class DiscussAdapter extends RecyclerView.Adapter<CommentHolder> {
    public List<Discuss> discusses;

    public void setDiscusses(List<Discuss> discusses) {
        this.discusses = discusses;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return discusses == null ? 0 : discusses.size();
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    @NonNull
    public CommentHolder createHolder(@NonNull ViewGroup parent) {
        return new CommentHolder(TextBuilder.inflate(parent, R.layout.item_discuss, parent, false));
    }


    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        Discuss discuss = discusses.get(position);
        // A null entry returns before any view of the row is set.
        if (discuss == null) {
            return;
        }
        holder.nameView.setText(discuss.sy_name);
        String url = discuss.sy_cover;

        // Loads the avatar from sy_cover, center-cropped with 2 dp corners. The placeholder color
        // shows while loading, and the default user image shows if the load fails.
        Glide.with(App.appContext).load(url)
                .placeholder(R.color.c999999)
                .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPxInt(2)))
                .error(R.mipmap.ic_userdef)
                .into(holder.discussIcon);
        holder.contentView.setText(discuss.pl_con);
        holder.rateCountView.setText(String.valueOf(discuss.like_num));
        holder.ratingBar.setScore(discuss.score);
        holder.dateView.setText(TimeUtils.formatIsoTime(discuss.pl_time));
        // Compares against size() - 1, so the single row of a one-item list has no divider.
        holder.lineView.setVisibility(position == discusses.size() - 1 ? View.GONE : View.VISIBLE);
        holder.reportIcon.setOnClickListener(ReportClickListener.INSTANCE);
    }
}
