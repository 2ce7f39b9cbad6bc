/*
 * Binds RecoItemActivity's pager and tab strip, and routes clicks on the back view to click. The
 * back view is looked up only to attach its listener and is not kept in a field.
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

public class RecoItemActivity_ViewBinding implements Unbinder {


  @UiThread
  public RecoItemActivity_ViewBinding(final RecoItemActivity target, View source) {
    target.subPager = Utils.findRequiredViewAsType(source, R.id.subPager, "field 'subPager'", ViewPager.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", SlidingTabLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Nothing is cleared here, so the bound fields and the back listener stay set.
   */
  @Override
  public void unbind() {
  }
}
