/*
 * Shows tag categories in two tabs, one per gender, with the user's own gender first. initData
 * builds the two TagsChildFragment pages and their titles from isMale and attaches them to the
 * pager and tab strip. It logs an analytics event for the first tab, then again each time a page
 * is selected. reportTabShow maps a tab position back to M or F using the gender stored in
 * AccountManager.
 */
package com.cydetro.bookreader.ui.activity;

import app.utils.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.prefs.AccountManager;
import presenter.BasePresenter;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.adapter.VPAdapter;
import com.cydetro.bookreader.base.BaseActivity;
import com.cydetro.bookreader.ui.fragment.TagsChildFragment;
import com.cydetro.bookreader.widget.slid.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class TagsActivity extends BaseActivity<BasePresenter> {
    public ViewPager subPager;
    public SlidingTabLayout tab;
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();
    public VPAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tags;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        reportTabShow(0);
        // Titles follow the same order as the fragments: tagman then tagwoman for a male user, the
        // reverse otherwise.
        titles.add(isMale ? getString(R.string.tagman) : getString(R.string.tagwoman));
        titles.add(isMale ? getString(R.string.tagwoman) : getString(R.string.tagman));
        TagsChildFragment ownGenderTab = new TagsChildFragment();
        // The first tab gets 0 for a male user and 1 otherwise; the second tab gets the opposite
        // value.
        ownGenderTab.setGender(!isMale ? 1 : 0);
        TagsChildFragment otherGenderTab = new TagsChildFragment();
        otherGenderTab.setGender(isMale ? 1 : 0);
        fragments.add(ownGenderTab);
        fragments.add(otherGenderTab);
        adapter = new VPAdapter(getSupportFragmentManager(), fragments, titles);
        subPager.setAdapter(adapter);
        tab.setupWithViewPager(subPager);
        // Only onPageSelected does any work. The listener is added after setup, so the initial
        // page is logged by the direct reportTabShow call at the top of initData instead.
        subPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                notifyTabSelected(TagsActivity.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initPresenter() {

    }

    public static void startTags(Context context) {
        context.startActivity(new Intent(context, TagsActivity.class));
    }

    /**
     * Only the back view is bound to this handler.
     */
    public void click(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
    /**
     * Position 0 is the user's own gender and position 1 the other. A male user on position 0 logs
     * M; a male user on position 1 takes !isMale, which is false, and logs F. The gender is read
     * from AccountManager, not from the isMale field.
     */
    public final void reportTabShow(int position) {
        boolean isMale = AccountManager.isUserGman();
        AppUtils.logEventPair("fenlei_index_show", "tab",(position == 0 ? isMale : !isMale) ? "M" : "F");
    }
    /**
     * Static helper that the pager listener uses to reach reportTabShow on the given activity.
     */
    public static void notifyTabSelected(TagsActivity activity, int position) {
        activity.reportTabShow(position);
    }
}
