/*
 * Binds SortBooksActivity's pager, tab strip and title text, and routes clicks on the back view to
 * click, which closes the screen. Every lookup is required, so a missing id fails at construction.
 * The back view is not kept in a field, and unbind leaves everything attached.
 */
package com.cydetro.bookreader.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.slid.SlidingTabLayout;

public class SortBooksActivity_ViewBinding implements Unbinder {


  @UiThread
  public SortBooksActivity_ViewBinding(final SortBooksActivity target, View source) {
    target.subPager = Utils.findRequiredViewAsType(source, R.id.subPager, "field 'subPager'", ViewPager.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", SlidingTabLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    View view;
    // Looked up only to attach the listener, because the activity has no field for back.
    view = Utils.findRequiredView(source, R.id.back, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
