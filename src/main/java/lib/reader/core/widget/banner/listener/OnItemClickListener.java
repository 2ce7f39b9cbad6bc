package lib.reader.core.widget.banner.listener;

/**
 * Told the index of a tapped ConvenientBanner page.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
