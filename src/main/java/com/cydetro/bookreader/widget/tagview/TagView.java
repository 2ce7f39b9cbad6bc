/*
 * setTags rebuilds the labels from a list, inflating one R.layout.tagview_item TextView per item
 * in list order. Each label's tap goes to whichever listener is set at the moment of the tap.
 */
package com.cydetro.bookreader.widget.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.flowlayout.FlowLayout;

import java.util.List;

import core.reader.app.widget.tag.TagItem;

/**
 * Shows TagItems as a flow of labels; a tap on one tells the OnTagClickListener.
 */
public class TagView extends FlowLayout {

    public interface OnTagClickListener {
        void onTagClick(TagItem tag, int position);
    }

    public OnTagClickListener tagClickListener;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(List<TagItem> tags) {
        // Old labels are removed first, so repeated calls replace the tags rather than add to
        // them; an empty list leaves the view empty.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            TagItem tag = tags.get(i);
            TextView label = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tagview_item, this, false);
            label.setText(tag.name);
            final int position = i;
            label.setOnClickListener(v -> {
                // The field is read at tap time, so setOnTagClickListener works before or after
                // setTags. position is the item's index in the given list.
                if (tagClickListener != null) tagClickListener.onTagClick(tag, position);
            });
            addView(label);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }
}
