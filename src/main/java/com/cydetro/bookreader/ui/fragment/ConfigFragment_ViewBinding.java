/*
 * Fills in ConfigFragment's view fields from the inflated layout and routes the night-mode, share,
 * settings and feedback views to its click method. Every lookup is required, so a missing id fails
 * during binding. Share, settings and feedback are bound only for clicks, with no field.
 */
package com.cydetro.bookreader.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.ItemSetting;
import com.cydetro.bookreader.widget.TimeSetting;

public class ConfigFragment_ViewBinding implements Unbinder {
  @UiThread
  public ConfigFragment_ViewBinding(final ConfigFragment target, View source) {
    // Each view is found by id and type-checked before it is stored in the target's field.
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.ivUser, "field 'ivUser'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvSelect = Utils.findRequiredViewAsType(source, R.id.tvSelect, "field 'tvSelect'", TextView.class);
    target.readTime = Utils.findRequiredViewAsType(source, R.id.readTime, "field 'readTime'", TimeSetting.class);
    target.totalTime = Utils.findRequiredViewAsType(source, R.id.totalTime, "field 'totalTime'", TimeSetting.class);
    target.collectBook = Utils.findRequiredViewAsType(source, R.id.collectBook, "field 'collectBook'", TimeSetting.class);
    View view;
    // dayset is both a field and a click target. castView checks that the found view is an
    // ItemSetting.
    view = Utils.findRequiredView(source, R.id.dayset, "field 'dayset' and method 'click'");
    target.dayset = Utils.castView(view, R.id.dayset, "field 'dayset'", ItemSetting.class);
    // Debounced, so a quick double tap does not flip night mode twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The share view is not stored. The fragment reaches it only through click.
    view = Utils.findRequiredView(source, R.id.share, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setset, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Nothing is released, so the fragment keeps its view references.
   */
  @Override
  public void unbind() {
  }
}
