/*
 * Lists the books for one tag in four swipeable tabs. startTagBooks passes the tag and a sex value
 * as extras. initData reads them back, puts the tag in the title, and builds one TagsBooksFragment
 * per ranking (hot, star, finish, new), each given the same sex and tag. The fragments and titles
 * lists go to VPAdapter together, so their positions must stay aligned.
 */
package com.cydetro.bookreader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import presenter.BasePresenter;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.adapter.VPAdapter;
import com.cydetro.bookreader.base.BaseActivity;
import com.cydetro.bookreader.ui.fragment.TagsBooksFragment;
import com.cydetro.bookreader.widget.slid.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class TagBooksActivity extends BaseActivity<BasePresenter> {
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();
    public ViewPager subPager;
    public SlidingTabLayout tab;
    public TextView title;
    /**
     * KEY_CATE and KEY_SEX are the keys initData reads back.
     */
    public static void startTagBooks(Context context, String tag, int sex) {
        Intent intent = new Intent(context, TagBooksActivity.class);
        intent.putExtra("KEY_CATE", tag);
        intent.putExtra("KEY_SEX", sex);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tagbooks;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        String tag = getIntent().getStringExtra("KEY_CATE");
        // If the KEY_SEX extra is missing, sex falls back to 0.
        int sex = getIntent().getIntExtra("KEY_SEX", 0);
        title.setText(tag);
        titles.add(getString(R.string.hotbook));
        titles.add(getString(R.string.ratingbook));
        titles.add(getString(R.string.endbooks));
        titles.add(getString(R.string.newbooks));
        TagsBooksFragment hot = new TagsBooksFragment();
        hot.setParams(sex, tag, "hot");
        TagsBooksFragment star = new TagsBooksFragment();
        star.setParams(sex, tag, "star");
        TagsBooksFragment latest = new TagsBooksFragment();
        latest.setParams(sex, tag, "new");
        TagsBooksFragment finish = new TagsBooksFragment();
        finish.setParams(sex, tag, "finish");
        // These are added in the same order as the titles above: hot with hotbook, star with
        // ratingbook, finish with endbooks, and new with newbooks. The fragments were created in a
        // different order, so reordering either list changes which label sits over which list.
        fragments.add(hot);
        fragments.add(star);
        fragments.add(finish);
        fragments.add(latest);
        VPAdapter adapter = new VPAdapter(getSupportFragmentManager(), fragments, titles);
        subPager.setAdapter(adapter);
        // With four pages, a limit of 4 keeps every fragment's page retained while the user swipes
        // between tabs.
        subPager.setOffscreenPageLimit(4);
        tab.setupWithViewPager(subPager);
    }

    @Override
    public void initPresenter() {

    }

    /**
     * TagBooksActivity_ViewBinding binds only the back view to this handler, so any other id is
     * ignored.
     */
    public void click(View v) {
       if (v.getId() == R.id.back) {
           finish();
       }
    }

}
