/*
 * Connects MainFragment to its layout by finding the tab strip, pager, status bar view and tab
 * background by id and storing them in the fragment's public fields. No click handlers are wired.
 */
package com.cydetro.bookreader.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.slid.SlidingTabLayout;

public class MainFragment_ViewBinding implements Unbinder {
  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", SlidingTabLayout.class);
    target.subPager = Utils.findRequiredViewAsType(source, R.id.subPager, "field 'subPager'", ViewPager.class);
    target.status = Utils.findRequiredView(source, R.id.status, "field 'status'");
    target.tabBg = Utils.findRequiredView(source, R.id.tabBg, "field 'tabBg'");
  }

  /**
   * Nothing is released, so the fragment keeps these references.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
