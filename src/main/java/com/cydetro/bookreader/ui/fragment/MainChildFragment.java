/*
 * Builds one tab of the home book feed: a swipe-to-refresh scroll page with a colour-tinted banner
 * carousel, a one-column list of popular books and a four-column grid of recommended books.
 * initData and the retry button ask the presenter to load data for `gender`, which then calls back
 * showMain or showMainError to fill the page or show a state screen. Each banner's image is loaded
 * as a bitmap and passed through Palette to pick a tint. The tint of the first or currently
 * selected banner becomes `bgColor`. That colour and the scroll position go to `scrollCallback` so
 * the parent can tint its header. setup must be called before the fragment shows, because
 * `gender`, `scrollCallback` and `tabPosition` are only set there.
 */
package com.cydetro.bookreader.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.utils.AppUtils;

import app.book.callback.MainBookListener;
import app.book.callback.ScrollListener;
import app.book.presenter.MainChildPresenter;
import app.ui.listener.BitmapTarget;
import view.MainChildContract;
import view.MainChildView;
import lib.reader.core.widget.banner.holder.BannerHolderCreator;
import lib.reader.core.widget.banner.listener.BannerPageListener;

import com.bumptech.glide.Glide;
import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.App;
import com.cydetro.bookreader.adapter.BannerHolder;
import com.cydetro.bookreader.adapter.HotAdapter;
import com.cydetro.bookreader.adapter.NiceAdapter;
import com.cydetro.bookreader.base.BaseFragment;
import com.cydetro.bookreader.bean.Banner;
import com.cydetro.bookreader.bean.MainBook;
import com.cydetro.bookreader.bean.MainData;
import com.cydetro.bookreader.bean.MainList;
import com.cydetro.bookreader.ui.activity.RecoItemActivity;
import com.cydetro.bookreader.ui.activity.SearchBookActivity;
import com.cydetro.bookreader.ui.activity.TagsActivity;
import com.cydetro.bookreader.ui.activity.WebActivity;
import com.cydetro.bookreader.ui.activity.XQActivity;
import com.cydetro.bookreader.widget.CustomScrollview;
import com.cydetro.bookreader.widget.convenientbanner.ConvenientBanner;
import com.cydetro.bookreader.widget.convenientbanner.holder.Holder;
import com.cydetro.bookreader.widget.state.StatefulLayout;

import java.util.List;

public class MainChildFragment extends BaseFragment<MainChildContract> implements MainChildView, MainBookListener,
        SwipeRefreshLayout.OnRefreshListener, ScrollListener, View.OnClickListener {

    /**
     * The view fields are filled from the layout by the matching _ViewBinding class, so ids in the
     * layout must keep matching it.
     */
    public SwipeRefreshLayout xRefreshView;
    public CustomScrollview scrollView;
    public StatefulLayout stateful;
    public RecyclerView hotRecycler;
    public RecyclerView niceRecycler;
    public ConvenientBanner convenientBanner;
    public ImageView bannerBg;

    /**
     * Gender code passed to the presenter and used in event names: 0 logs as "m", anything else as
     * "f".
     */
    public int gender;
    /**
     * Set by showMainError and cleared by showMain; while true, getScrollOffset reports a fixed
     * offset instead of the scroll position.
     */
    public boolean inError;
    /**
     * Current header tint reported to `scrollCallback`; showMainError resets it to the primary
     * colour.
     */
    public int bgColor;
    public HotAdapter hotAdapter;
    public NiceAdapter niceAdapter;
    /**
     * Kept from the last successful load so page-change and click callbacks can map a banner index
     * back to its data.
     */
    public List<Banner> banners;
    /**
     * Index of this tab in the parent pager; the parent ignores colour updates whose index is not
     * its current page.
     */
    public int tabPosition;
    public ScrollListener scrollCallback;

    public void setup(int gender, ScrollListener callback, int tabPosition) {
        this.gender = gender;
        this.scrollCallback = callback;
        this.tabPosition = tabPosition;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_sub;
    }

    @Override
    public void initView(View view) {
        // Vertical scrolling is turned off on both lists so they lay out their full height inside
        // the outer scroll view, which does all the scrolling.
        hotRecycler.setLayoutManager(new LinearLayoutManager(getContext()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        hotAdapter = new HotAdapter(MainChildFragment.this);
        hotRecycler.setAdapter(hotAdapter);

        niceRecycler.setLayoutManager(new GridLayoutManager(getContext(),4){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        niceAdapter = new NiceAdapter(MainChildFragment.this);
        niceRecycler.setAdapter(niceAdapter);

        convenientBanner.setPageIndicator(new int[]{R.drawable.indictorunselect, R.drawable.indictorselect});
        // While the banner is being dragged, refresh is turned off so a sideways swipe is not read
        // as a pull-to-refresh.
        convenientBanner.setOnPageChangeListener(new BannerPageListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Pull-to-refresh is disabled while the user drags the banner sideways so the
                // gesture is not taken as a refresh, and enabled again once the banner settles or
                // stops.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    xRefreshView.setEnabled(false);
                } else {
                    xRefreshView.setEnabled(true);
                }
            }

            // Tints the header with the newly shown banner's colour. If `banners` is null or the
            // index is out of range, the old `bgColor` is sent again.
            @Override
            public void onPageSelected(int index) {
                if (banners != null && index < banners.size()) {
                    Banner banner = banners.get(index);
                    bgColor = banner.mainColor;
                    // A bright tint would leave light header text unreadable, so it is swapped for
                    // a fixed colour. For example, white has a luminance of 1.0, which is at least
                    // 0.5, so it is replaced; black has 0.0 and is kept.
                    if (ColorUtils.calculateLuminance(bgColor) >= 0.5) {
                        // 判断亮度特征 calculateLuminance
                        bgColor = App.getResColor(R.color.c407178);
                    }
                    bannerBg.setBackgroundColor(bgColor);
                }
                if (scrollCallback != null) {
                    scrollCallback
                            .onRangeChanged(scrollView.getScrollY(), bgColor, tabPosition);
                }
            }
        });

        xRefreshView.setOnRefreshListener(this);

        scrollView.setScrollListener(this);
    }

    @Override
    public MainChildPresenter createPresenter() {
        return new MainChildPresenter();
    }

    @Override
    public void showMain(MainList result) {
        inError = false;
        // The refresh spinner is stopped before the check, so it ends for both full and empty
        // results.
        xRefreshView.setRefreshing(false);
        if (result.data != null && result.data.must != null && result.data.banner != null && result.data.pop != null
                && getContext() != null
                ) {
            stateful.showContent();  // 成功加载
        } else {
            stateful.showEmpty();
            return;
        }
        MainData data = result.data;
        // `banners` is replaced before the carousel pages and click handler are set up, so those
        // read the new list.
        banners = data.banner;
        List<MainBook> pop = data.pop; // 当前火热
        List<MainBook> must = data.must;  // 经典推荐
        hotAdapter.setBooks(pop);
        niceAdapter.setBooks(must);
        convenientBanner.setPages(new BannerHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new BannerHolder(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner;
            }
        }, banners);

        // 逐个运行轮播得颜色提取
        if (banners != null) {
            // Each bitmap target gets this fragment, the banner and its index, so a colour found
            // later can be stored on the right banner and index 0 can tint the header straight
            // away.
            for (int i = 0; i < banners.size(); i++) {
                Banner banner = banners.get(i);
                Glide.with(App.context)
                        .asBitmap()
                        .load(banner.image)
                        .into(new BitmapTarget(MainChildFragment.this, banner, i));
            }
        }

        convenientBanner.startTurning();
        convenientBanner.setOnItemClickListener(position -> {  // 处理轮播点击跳转
            // A click whose position is past the end of the current list is ignored.
            if (banners == null || position > banners.size() - 1)
                return;

            AppUtils.logEventPair("zy_tuijian_click", "can", "banner" + (gender == 0 ? "_m" : "_f"));

            Banner banner = banners.get(position);
            // type 0 opens a book detail page with banner.jump as the book id, type 1 opens it in
            // the in-app web page, and any other type hands the URI to the system; a link that no
            // app opens does nothing.
            if (banner.type == 0) {
                XQActivity.start(getContext(), banner.jump, "");
            } else if (banner.type == 1) {
                WebActivity.startWeb(getContext(), banner.jump);
            } else {
                Uri uri = Uri.parse(banner.jump);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }

    /**
     * Pull-to-refresh reloads without showing the loading state, so the old content stays visible
     * until showMain or showMainError replaces it.
     */
    @Override
    public void onRefresh() {
        ((MainChildPresenter) presenter).loadMain(gender);
    }

    /**
     * Static form of applyPalette that takes the target fragment as an argument.
     */
    public static void applyPaletteTo(MainChildFragment fragment, Bitmap bitmap, Banner banner, int index) {
        fragment.applyPalette(bitmap, banner, index);
    }

    /**
     * Palette generation runs off the main thread and calls back later, so the colour is stored on
     * `banner` and the header is updated inside the callback, not when this method returns.
     */
    public final void applyPalette(Bitmap bitmap, Banner banner, int index) {
        // Palette算法采集颜色
        // 注意保存Banner主色调
        Palette.from(bitmap).generate(palette -> {
            if (palette != null) {

                Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
                Palette.Swatch lightVibrantSwatch = palette.getLightVibrantSwatch();
                Palette.Swatch mutedSwatch = palette.getMutedSwatch();
                Palette.Swatch darkMutedSwatch = palette.getDarkMutedSwatch();
                Palette.Swatch lightMutedSwatch = palette.getLightMutedSwatch();

                // Swatch preference runs dark muted, light muted, muted, light vibrant, dark
                // vibrant, then vibrant. If no swatch exists, `banner.mainColor` keeps whatever
                // value it had.
                if (darkMutedSwatch != null) {
                    banner.mainColor = darkMutedSwatch.getRgb();
                } else if (lightMutedSwatch != null) {
                    banner.mainColor = lightMutedSwatch.getRgb();
                } else if (mutedSwatch != null) {
                    banner.mainColor = mutedSwatch.getRgb();
                } else if (lightVibrantSwatch != null) {
                    banner.mainColor = lightVibrantSwatch.getRgb();
                } else if (darkVibrantSwatch != null) {
                    banner.mainColor = darkVibrantSwatch.getRgb();
                } else if (vibrantSwatch != null) {
                    banner.mainColor = vibrantSwatch.getRgb();
                }
                // Only the first banner tints the header here, because it is the page shown first.
                // Later banners take effect through onPageSelected once their colour is stored.
                if (index == 0) {
                    // 第一张轮播图的颜色直接用作背景
                    if (ColorUtils.calculateLuminance(banner.mainColor) >= 0.5) {
                        bgColor = App.getResColor(R.color.c407178);
                    } else {
                        bgColor = banner.mainColor;
                    }
                    bannerBg.setBackgroundColor(bgColor);
                    if (scrollCallback != null) {
                        scrollCallback
                                .onRangeChanged(scrollView.getScrollY(), bgColor, tabPosition);
                    }
                }
            }
        });
    }

    @Override
    public void onPosition(int scrollY) {
        if (scrollCallback != null) {
            scrollCallback.onRangeChanged(scrollY, bgColor, tabPosition);
        }
    }

    @Override
    public void onRangeChanged(int offsetY, int mainColor, int index) {

    }

    @Override
    public void initData() {
        stateful.showLoading();
        ((MainChildPresenter) presenter).loadMain(gender);
    }

    /**
     * Click target for the six header views wired by the binding class. Each case except "more"
     * and "moreNice" logs an event before opening its screen.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.lzbooks:
                AppUtils.logEventPair("zy_tuijian_click", "can", "paiming");
                RecoItemActivity.start(getContext());
                break;
            case R.id.hotbooks:
                AppUtils.logEventPair("zy_tuijian_click", "can", "resou");
                SearchBookActivity.start(getContext(), gender);
                break;
            case R.id.tagsview:  // 分类标签点击
                AppUtils.logEventPair("zy_tuijian_click", "can", "fenlei");
                TagsActivity.startTags(getContext());
                break;
            case R.id.searchText:  // 搜索文本点击
                AppUtils.logEventPair("zy_tuijian_click", "can", "search");
                SearchBookActivity.start(getContext(), gender);
                break;
            case R.id.more:
            case R.id.moreNice:
                RecoItemActivity.start(getContext());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.stButton) {
            stateful.showLoading();
            ((MainChildPresenter) presenter).loadMain(gender);
        }
    }

    @Override
    public void showMainError() {
        if (!isAdded())
            return;
        inError = true;
        bgColor = getColorValue(R.color.colorPrimary);
        if (AppUtils.isNetworkConnected()) {
            stateful.showError(this);
        } else {
            stateful.showOffline(this);
        }
    }

    @Override
    public void onMainBookChanged(MainBook book, int pos, boolean pop) {
        if (book == null)
            return;

        AppUtils.logEventWithParams("zy_tuijian_click_bid", "can",
                (gender == 0 ? "m_" : "f_") + (pop ? "pop" : "must"), "bid", book._id);
        XQActivity.start(getContext(), book._id, book.xsTitle);
    }

    // 返回距离头部偏移量
    public int getScrollOffset() {
        // While the error screen shows, a fixed 86dp is reported. The parent divides this by 64dp,
        // giving about 1.34, a ratio above 1, so its header stays opaque even though nothing
        // scrolls.
        if (inError) {
            return AppUtils.dpToPxInt(86);
        }
        return scrollView == null ? 0 : scrollView.getScrollY();
    }

    public int getBgColor() {
        return bgColor;
    }

    /**
     * Safe to call before the view is bound, because a null banner is skipped; the parent uses
     * this so only the visible tab's carousel turns.
     */
    public void setAutoTurn(boolean state) {
        if (convenientBanner != null) {
            if (state)
                convenientBanner.startTurning();
            else
                convenientBanner.stopTurning();
        }
    }
}
