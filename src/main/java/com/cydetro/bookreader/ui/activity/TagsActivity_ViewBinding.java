/*
 * Binds TagsActivity's pager and tab strip fields with required, type-checked lookups. Taps on the
 * back view go to TagsActivity.click through a debouncing listener. A missing id or a wrong type
 * fails in the constructor.
 */
package com.cydetro.bookreader.ui.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.slid.SlidingTabLayout;

public class TagsActivity_ViewBinding implements Unbinder {
  @UiThread
  public TagsActivity_ViewBinding(final TagsActivity target, View source) {
    View view;
    target.subPager = Utils.findRequiredViewAsType(source, R.id.subPager, "field 'subPager'", ViewPager.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", SlidingTabLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });

  }

  /**
   * Releases nothing; the fields and the listener stay set.
   */
  @Override
  public void unbind() {
  }

}
