/*
 * Shows a list of banner pages in a horizontal RecyclerView that snaps page by page and maps each
 * adapter position back to a page by position % pages.size(). With two or more pages the adapter
 * repeats them LOOP times and setPages starts in the middle copy; the scroll listener turns the
 * snapped position into current, refreshes the dots and reports page changes. turnTask reposts
 * itself every turningTime ms while turning is true; dispatchTouchEvent removes it on a press and
 * reposts it on release.
 */
package com.cydetro.bookreader.widget.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

import lib.reader.core.widget.banner.holder.BannerHolderCreator;
import lib.reader.core.widget.banner.listener.BannerPageListener;
import lib.reader.core.widget.banner.listener.OnItemClickListener;

/**
 * A looping banner: a horizontal page list that snaps to whole pages and, with more than one page,
 * runs through LOOP copies of them starting in the middle, so it can be swiped either way for
 * long. A row of dots marks the page shown; startTurning() turns a page every turningTime ms until
 * stopTurning(), and a touch holds the turning until it is let go.
 */
public class ConvenientBanner extends RelativeLayout {
    /**
     * Number of copies the adapter lays out when there are two or more pages.
     */
    public static final int LOOP = 300;

    public RecyclerView pager;
    public LinearLayout indicators;
    public LinearLayoutManager layoutManager;
    public PagerSnapHelper snapHelper = new PagerSnapHelper();
    public BannerHolderCreator creator;
    /**
     * Never null: setPages replaces a null list with an empty one, so size checks stay safe.
     */
    public List<?> pages = new ArrayList<>();
    /** Drawables of a dot: [0] other pages, [1] the page shown. */
    public int[] indicatorIds;
    public BannerPageListener pageListener;
    public OnItemClickListener itemClickListener;
    /** Index of the page shown, in pages. */
    public int current;
    public long turningTime = 5000;
    public boolean turning;
    public final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // Not reposting ends the chain, so a run posted before stopTurning stops here too.
            if (!turning || pages.size() < 2) return;
            // Moves to the next adapter position; with the loop copies that next position shows
            // the next page, wrapping from the last back to the first.
            pager.smoothScrollToPosition(currentPosition() + 1);
            // Reposts itself, so it runs every turningTime ms until the check above fails.
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.include_viewpager, this, true);
        pager = findViewById(R.id.cbLoopViewPager);
        indicators = findViewById(R.id.loPageTurningPoint);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        pager.setAdapter(new PageAdapter());
        // Makes a fling settle on one whole page, which is what currentPosition relies on.
        snapHelper.attachToRecyclerView(pager);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (pageListener != null) pageListener.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (pageListener != null) pageListener.onScrolled(recyclerView, dx, dy);
                // Guards the modulo below against a division by zero.
                if (pages.isEmpty()) return;
                // Example: with 3 pages, adapter position 451 is page 451 % 3 = 1.
                int index = currentPosition() % pages.size();
                if (index != current) {
                    current = index;
                    updateIndicators();
                    if (pageListener != null) pageListener.onPageSelected(index);
                }
            }
        });
    }

    public void setPageIndicator(int[] indicatorIds) {
        this.indicatorIds = indicatorIds;
        updateIndicators();
    }

    public void setOnPageChangeListener(BannerPageListener listener) {
        pageListener = listener;
    }

    /** Shows the first page without telling the page listener. */
    public void setPages(BannerHolderCreator creator, List<?> pages) {
        this.creator = creator;
        // A null list is treated as empty.
        this.pages = pages == null ? new ArrayList<>() : pages;
        // Matches the start position below, which always shows page 0.
        current = 0;
        pager.getAdapter().notifyDataSetChanged();
        // Middle copy start: 3 pages start at 3 * 150 = 450, and 450 % 3 = 0 is the first page, so
        // swiping has about 150 copies either way.
        layoutManager.scrollToPosition(this.pages.size() < 2 ? 0 : this.pages.size() * (LOOP / 2));
        updateIndicators();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void startTurning() {
        turning = true;
        // Clearing first stops repeated calls from running two chains at once.
        removeCallbacks(turnTask);
        postDelayed(turnTask, turningTime);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A press pauses the turning and a release or cancel starts the wait again from zero, so a
        // page doesn't turn under the finger.
        if (turning && action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(turnTask);
        } else if (turning && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            postDelayed(turnTask, turningTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The adapter position of the page that fills most of the banner. */
    public final int currentPosition() {
        // Null before the first layout or with no pages; position 0 is used then.
        View page = snapHelper.findSnapView(layoutManager);
        return page == null ? 0 : layoutManager.getPosition(page);
    }

    public final void updateIndicators() {
        // Dots only appear with drawables set and at least two pages; otherwise the row is
        // emptied.
        int count = indicatorIds == null || pages.size() < 2 ? 0 : pages.size();
        // Views are rebuilt only when the count changes; otherwise only their drawables are
        // updated below.
        if (indicators.getChildCount() != count) {
            indicators.removeAllViews();
            // 3dp on each side of each dot.
            int margin = (int) (3 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < count; i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, 0, margin, 0);
                indicators.addView(new ImageView(getContext()), lp);
            }
        }
        for (int i = 0; i < count; i++) {
            ((ImageView) indicators.getChildAt(i)).setImageResource(indicatorIds[i == current ? 1 : 0]);
        }
    }

    public class PageAdapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // creator is set in setPages together with pages before notifyDataSetChanged, so it is
            // there when the first holders are made.
            View view = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
            return creator.createHolder(view);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // Binding only happens with items present, so pages is not empty here; e.g. position
            // 901 with 3 pages binds page 1.
            final int index = position % pages.size();
            holder.updateUI(pages.get(index));
            holder.itemView.setOnClickListener(v -> {
                // Reports the index within pages, not the adapter position.
                if (itemClickListener != null) itemClickListener.onItemClick(index);
            });
        }

        @Override
        public int getItemCount() {
            // Zero or one page is shown as it is with no looping; e.g. 3 pages give 3 * 300 = 900
            // items.
            return pages.size() < 2 ? pages.size() : pages.size() * LOOP;
        }
    }
}
