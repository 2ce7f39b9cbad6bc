/*
 * Home screen host that shows two MainChildFragment tabs, the reader's own gender first and the
 * other gender second, in a pager with a sliding tab strip. Both children report their scroll
 * offset and tint through onRangeChanged. Only the current tab's report changes the status bar and
 * tab backgrounds, and their alpha grows with scroll distance. Page changes and visibility changes
 * keep the banner turning only on the visible tab and log a tab-show event.
 */
package com.cydetro.bookreader.ui.fragment;

import app.utils.AppUtils;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.book.callback.ScrollListener;
import app.book.presenter.MainPresenter;
import app.prefs.AccountManager;
import view.MainView;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.adapter.VPAdapter;
import com.cydetro.bookreader.base.BaseFragment;
import com.cydetro.bookreader.widget.slid.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment<MainPresenter> implements
        MainView, ScrollListener {

    public SlidingTabLayout tab;
    public ViewPager subPager;
    public View status;
    public View tabBg;

    public List<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();
    public VPAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initView(View view) {
        // Title order must match the fragment order below: index 0 is the own-gender tab.
        titles.add(isMale ? getString(R.string.man) : getString(R.string.woman));
        titles.add(isMale ? getString(R.string.woman) : getString(R.string.man));
        MainChildFragment ownGenderTab = new MainChildFragment();
        // The own-gender tab gets gender code 0 when `isMale` is true and 1 otherwise; the other
        // tab gets the opposite code.
        ownGenderTab.setup(isMale ? 0 : 1, this, 0);
        MainChildFragment otherGenderTab = new MainChildFragment();
        otherGenderTab.setup(isMale ? 1 : 0, this, 1);
        fragments.add(ownGenderTab);
        fragments.add(otherGenderTab);

        pagerAdapter = new VPAdapter(getChildFragmentManager(), fragments, titles);
        subPager.setAdapter(pagerAdapter);

        tab.setupWithViewPager(subPager);

        subPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards against positions outside the two-item list; each entry is a
                // MainChildFragment, so the cast below holds.
                if (position < 0 || position > fragments.size() - 1) {
                    return;
                }
                trackTab(position);

                MainChildFragment fragment = (MainChildFragment) fragments.get(position); // 依赖轮播子Fragment

                // The new page's stored offset and colour are applied at once, so the header does
                // not keep the previous tab's tint until the user scrolls.
                onRangeChanged(fragment.getScrollOffset(), fragment.getBgColor(), position);  // 更新状态栏+Tab背景

                // 轮播暂停/开始：只有当前页轮播
                for (int i = 0; i < fragments.size(); i++) {
                    ((MainChildFragment) fragments.get(i)).setAutoTurn(i == position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onRangeChanged(int scrollOffset, int color, int position) {
        if (subPager == null || position != subPager.getCurrentItem()) {
            return;
        }
        float alpha = (float) scrollOffset / AppUtils.dpToPxInt(64);
        status.setBackgroundColor(color);
        tabBg.setBackgroundColor(color);
        status.setAlpha(alpha);
        tabBg.setAlpha(alpha);
    }

    @Override
    public void onPosition(int scrollY) {
        // non-op
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!fragments.isEmpty() && subPager != null) {
            for (int i = 0; i < fragments.size(); i++) {
                ((MainChildFragment) fragments.get(i)).setAutoTurn(isVisibleToUser && subPager.getCurrentItem() == i);
            }
        }

        if (isVisibleToUser && subPager != null) {
            trackTab(subPager.getCurrentItem());
        }
    }

    /**
     * Uses the account's stored gender, not the fragment's `isMale`. Tab 0 logs that gender's
     * letter and the other tab logs the opposite letter.
     */
    public final void trackTab(int position) {
        boolean isMale = AccountManager.isUserGman();
        if (position == 0) {
            AppUtils.logEventPair("zy_tuijian_show", "can", "TAB_" + (isMale ? "M" : "F"));
        } else {
            AppUtils.logEventPair("zy_tuijian_show", "can", "TAB_" + (!isMale ? "M" : "F"));
        }
    }
}
