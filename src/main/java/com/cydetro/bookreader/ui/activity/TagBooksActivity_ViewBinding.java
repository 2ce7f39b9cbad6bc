/*
 * Binds TagBooksActivity's pager, tab strip and title fields from the layout using required,
 * type-checked lookups. Taps on the back view go to the activity's click method through a
 * debouncing listener. A missing id or a wrong view type fails in the constructor with a message
 * naming the field.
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

public class TagBooksActivity_ViewBinding implements Unbinder {
  @UiThread
  public TagBooksActivity_ViewBinding(final TagBooksActivity target, View source) {
    View view;
    target.subPager = Utils.findRequiredViewAsType(source, R.id.subPager, "field 'subPager'", ViewPager.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", SlidingTabLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // back is looked up only for its listener and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.back, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });

  }

  /**
   * Releases nothing; the bound fields and listener stay set.
   */
  @Override
  public void unbind() {
  }

}
