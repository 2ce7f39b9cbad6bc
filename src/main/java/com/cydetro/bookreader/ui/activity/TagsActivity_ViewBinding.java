package com.cydetro.bookreader.ui.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import b.b.b_2;
import b.b.c_2;

import butterknife.Unbinder;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.slid.SlidingTabLayout;

/**
 * Binds TagsActivity's pager and tab strip; the back view is bound only for its click and gets no
 * field.
 */
public class TagsActivity_ViewBinding implements Unbinder {
  @UiThread
  public TagsActivity_ViewBinding(final TagsActivity target, View source) {
    View view;
    target.subPager = c_2.b(source, R.id.subPager, "field 'subPager'", ViewPager.class);
    target.tab = c_2.b(source, R.id.tab, "field 'tab'", SlidingTabLayout.class);
    view = c_2.a(source, R.id.back, "method 'click'");
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.click(v);
      }
    });

  }

  @Override
  public void unbind() {
  }

}
