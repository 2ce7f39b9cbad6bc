/*
 * Binds one Banner entry of the carousel to its item view. initView finds the cover ImageView, and
 * updateUI loads the banner's image URL into that view through Glide, center-cropped with 2 dp
 * rounded corners.
 */
package com.cydetro.bookreader.adapter;

import app.utils.AppUtils;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.App;
import com.cydetro.bookreader.bean.Banner;
import com.cydetro.bookreader.widget.convenientbanner.holder.Holder;

public class BannerHolder extends Holder<Banner> {
    public ImageView cover;
    public BannerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View itemView) {
        cover = itemView.findViewById(R.id.ivCover);
    }

    @Override
    public void updateUI(Banner banner) {
        String url = banner.image;

        // Loading through the application context ties the request to the application rather than
        // to a screen. The placeholder color shows while loading, and the default banner image
        // shows if the load fails.
        Glide.with(App.appContext).load(url)
                .placeholder(R.color.D8D8D8)
                .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPxInt(2)))
                .error(R.mipmap.ic_bannerdef)
                .into(cover);

    }
}
