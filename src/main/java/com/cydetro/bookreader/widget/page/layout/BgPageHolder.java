/*
 * Caches the three views of one item_readbg row, which BgPageAdapter binds: the check mark, the
 * swatch image, and the clickable container.
 */
package com.cydetro.bookreader.widget.page.layout;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;

public class BgPageHolder extends RecyclerView.ViewHolder {

    public ImageView checkImage;
    public ImageView currImage;
    public View bgLayout;

    public BgPageHolder(View itemView) {
        super(itemView);
        checkImage = itemView.findViewById(R.id.checkOval);
        currImage = itemView.findViewById(R.id.currOval);
        bgLayout = itemView.findViewById(R.id.bg_layout);
    }
}
