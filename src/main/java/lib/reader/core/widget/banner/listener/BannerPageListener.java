package lib.reader.core.widget.banner.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Follows a ConvenientBanner: the scrolling of its page list, and the index of the page shown.
 */
public interface BannerPageListener {
    /**
     * These two take the arguments of RecyclerView.OnScrollListener's methods of the same names.
     */
    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onPageSelected(int index);
}
