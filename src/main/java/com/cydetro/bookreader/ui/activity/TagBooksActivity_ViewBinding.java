package com.cydetro.bookreader.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import b.b.b_2;
import b.b.c_2;

import butterknife.Unbinder;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.slid.SlidingTabLayout;

/**
 * Binds TagBooksActivity's pager, tab strip and title; only the back view gets a listener.
 */
public class TagBooksActivity_ViewBinding implements Unbinder {
  @UiThread
  public TagBooksActivity_ViewBinding(final TagBooksActivity target, View source) {
    View view;
    // These three fields must be set before initData uses them.
    target.subPager = c_2.b(source, R.id.subPager, "field 'subPager'", ViewPager.class);
    target.tab = c_2.b(source, R.id.tab, "field 'tab'", SlidingTabLayout.class);
    target.title = c_2.b(source, R.id.title, "field 'title'", TextView.class);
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
