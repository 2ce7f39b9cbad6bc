package lib.reader.core.widget.banner.holder;

import android.view.View;

import com.cydetro.bookreader.widget.convenientbanner.holder.Holder;

/**
 * Makes the holders of a ConvenientBanner's pages from views inflated from getLayoutId().
 */
public interface BannerHolderCreator {
    Holder createHolder(View itemView);

    /**
     * The layout resource that each page's itemView is inflated from before createHolder gets it.
     */
    int getLayoutId();
}
