/*
 * Binds WebActivity's container and title fields from the layout with required, type-checked
 * lookups. Taps on the back view go to WebActivity.click through a debouncing listener.
 */
package com.cydetro.bookreader.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.mtzxs.ydcjdbdnsl.R;

public class WebActivity_ViewBinding implements Unbinder {
  @UiThread
  public WebActivity_ViewBinding(final WebActivity target, View source) {
    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    // The layout view with id title is stored in the field tvTitle.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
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
