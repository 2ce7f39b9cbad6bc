/*
 * Wires DoneActivity's layout with ButterKnife helpers: it fills tvTitle and recyclerBooks and
 * sends clicks on back, backToMain and moreNice to DoneActivity.onClick through debouncing
 * listeners.
 */
package com.cydetro.bookreader.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mtzxs.ydcjdbdnsl.R;

public class DoneActivity_ViewBinding implements Unbinder {
  @UiThread
  public DoneActivity_ViewBinding(final DoneActivity target, View source) {
    View view;
    // findRequiredViewAsType both finds and casts, failing with the quoted description when the
    // view is missing or of another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.recyclerBooks = Utils.findRequiredViewAsType(source, R.id.recyclerBooks, "field 'recyclerBooks'", RecyclerView.class);
    // These three views get no field; each only routes its clicks to onClick.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick( p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backToMain, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick( p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moreNice, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick( p0);
      }
    });
  }

  /**
   * Empty, so the bound fields and listeners stay in place after unbind.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
