/*
 * Shows the books of one category passed in through start, split into four tabs that each hold a
 * SortBooksFragment for the same sex and category with a different sort key. initView reads the
 * extras, sets the screen title to the category, then gives the paired title and fragment lists to
 * VPAdapter and links the tab strip to the pager. No presenter is used; the back view closes the
 * screen.
 */
package com.cydetro.bookreader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.adapter.VPAdapter;
import com.cydetro.bookreader.base.BaseActivity;
import com.cydetro.bookreader.ui.fragment.SortBooksFragment;
import com.cydetro.bookreader.widget.slid.SlidingTabLayout;

import presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class SortBooksActivity extends BaseActivity<BasePresenter> {

  public ViewPager subPager;

  /**
   * Only the back view is routed here, and it closes the screen.
   */
  public void click(View view) {
    if (view.getId() == R.id.back) {
      finish();
    }
  }

  public SlidingTabLayout tab;
  public TextView title;

  public List<Fragment> fragments = new ArrayList<>();
  public List<String> titles = new ArrayList<>();

  /**
   * cat serves as both the screen title and the category query for every tab. sex defaults to 0
   * when the extra is missing.
   */
  public static void start(Context context, String cat, int sex) {
    Intent intent = new Intent(context, SortBooksActivity.class);
    intent.putExtra("KEY_CATE", cat);
    intent.putExtra("KEY_SEX", sex);
    context.startActivity(intent);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_sorts;
  }

  @Override
  public void initData() {

  }

  @Override
  public void initView() {
    String cat = getIntent().getStringExtra("KEY_CATE");
    int sex = getIntent().getIntExtra("KEY_SEX", 0);
    title.setText(cat);
    // The titles and the fragments below pair by index: hot, rating (star), end (finish), new.
    titles.add(getString(R.string.hotbook));
    titles.add(getString(R.string.ratingbook));
    titles.add(getString(R.string.endbooks));
    titles.add(getString(R.string.newbooks));
    SortBooksFragment fragmentHot = new SortBooksFragment();
    // The sort keys passed to the fragments are hot, star, new and finish. They are created in a
    // different order from the one in which they are added below.
    fragmentHot.setParams(sex, cat, "hot");

    SortBooksFragment fragmentStar = new SortBooksFragment();
    fragmentStar.setParams(sex, cat, "star");

    SortBooksFragment fragmentNew = new SortBooksFragment();
    fragmentNew.setParams(sex, cat, "new");

    SortBooksFragment fragmentFinish = new SortBooksFragment();
    fragmentFinish.setParams(sex, cat, "finish");
    fragments.add(fragmentHot);
    fragments.add(fragmentStar);
    fragments.add(fragmentFinish);
    fragments.add(fragmentNew);
    VPAdapter adapter = new VPAdapter(getSupportFragmentManager(), fragments, titles);
    subPager.setAdapter(adapter);
    // A limit of 4 exceeds the three other pages, so every tab's fragment stays alive and
    // switching tabs does not rebuild it.
    subPager.setOffscreenPageLimit(4);
    tab.setupWithViewPager(subPager);
  }

  @Override
  public BasePresenter createPresenter() {
    return null;
  }
}
