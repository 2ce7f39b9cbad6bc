/*
 * Attaches MainActivity to its inflated layout. It stores the edit bar, the check-all and delete
 * labels, the pager and the bottom bar in the activity's public fields. It routes taps on
 * check-all, delete and cancel to click through debouncing listeners. Each lookup is a required
 * one, so a missing id fails binding at once rather than leaving a null field for initViews or
 * onCreate to use.
 */
package com.cydetro.bookreader.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chaychan.library.BottomBarLayout;
import com.mtzxs.ydcjdbdnsl.R;

public class MainActivity_ViewBinding implements Unbinder {
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    // The edit bar is kept as a plain View; only its visibility is used.
    target.operateMenu = Utils.findRequiredView(source, R.id.operatemenu, "field 'operateMenu'");
    View view;
    // One lookup serves both the tvSelectAll field and its click listener.
    view = Utils.findRequiredView(source, R.id.checkall, "field 'tvSelectAll' and method 'click'");
    target.tvSelectAll = Utils.castView(view, R.id.checkall, "field 'tvSelectAll'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    // The delete view is both the count label and the delete trigger.
    view = Utils.findRequiredView(source, R.id.delete, "field 'tvDelete' and method 'click'");
    target.tvDelete = Utils.castView(view, R.id.delete, "field 'tvDelete'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    target.mainPager = Utils.findRequiredViewAsType(source, R.id.mainPager, "field 'mainPager'", ViewPager.class);
    // The layout id differs from the field name; the description string only appears in the
    // failure message.
    target.tabsIndicator = Utils.findRequiredViewAsType(source, R.id.alphaIndicator, "field 'tabsIndicator'", BottomBarLayout.class);
    // Cancel gets only a click listener; no field keeps it.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
  }

  /**
   * Nothing is released here, so the fields and listeners stay set after unbinding.
   */
  @Override
  public void unbind() {

  }
}
