/*
 * Shows a two-tab ranking screen in which the first tab always ranks books for the reader's own
 * gender and the second for the other gender, using the inherited isMale flag. initView builds the
 * titles and child fragments in matching order, hands both lists to VPAdapter, and links the tab
 * strip to the pager. No presenter is used; the only click handled is back, which closes the
 * screen.
 */
package com.cydetro.bookreader.ui.activity;

import app.utils.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.adapter.VPAdapter;
import com.cydetro.bookreader.base.BaseActivity;
import com.cydetro.bookreader.ui.fragment.RecomendChildFragment;
import com.cydetro.bookreader.widget.slid.SlidingTabLayout;

import presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class RecoItemActivity extends BaseActivity<BasePresenter> {

  public ViewPager subPager;

  /**
   * Only the back view is routed here by the binding, and it simply closes the screen.
   */
  public void click(View view) {
    if (view.getId() == R.id.back) {
      finish();
    }
  }

  public SlidingTabLayout tab;

  public List<Fragment> fragments = new ArrayList<>();
  public List<String> titles = new ArrayList<>();
  public VPAdapter adapter;

  /**
   * Takes no extras, because the tab order is worked out from isMale at creation.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, RecoItemActivity.class);
    context.startActivity(intent);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_recommenditem;
  }

  @Override
  public void initData() {
  }

  @Override
  public void initView() {
    // Titles are chosen in the same order as the fragments below, so tab labels line up with their
    // contents.
    titles.add(isMale ? getString(R.string.rankman) : getString(R.string.rankwoman));
    titles.add(isMale ? getString(R.string.rankwoman) : getString(R.string.rankman));

    RecomendChildFragment ownGenderTab = new RecomendChildFragment();
    // setGender takes 0 when the reader is male and 1 otherwise, so ownGenderTab always matches the
    // first title.
    ownGenderTab.setGender(isMale ? 0 : 1);

    RecomendChildFragment otherGenderTab = new RecomendChildFragment();
    // The opposite gender code to ownGenderTab, feeding the second tab.
    otherGenderTab.setGender(isMale ? 1 : 0);

    fragments.add(ownGenderTab);
    fragments.add(otherGenderTab);
    adapter = new VPAdapter(getSupportFragmentManager(), fragments, titles);
    subPager.setAdapter(adapter);
    tab.setupWithViewPager(subPager);
    // The event name follows the reader's gender, and the tab value is always the first ranking
    // label.
    AppUtils.logEventPair(isMale ? "paiming_m_show" : "paiming_f_show", "tab", getString(R.string.ranking1));
  }

  @Override
  public BasePresenter createPresenter() {
    // Returning null means this screen has no presenter; it builds everything it needs in
    // initView.
    return null;
  }

}
