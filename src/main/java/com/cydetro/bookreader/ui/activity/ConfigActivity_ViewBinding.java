/*
 * Binds ConfigActivity's layout with ButterKnife helpers. It looks up the gender, language and
 * cache rows into the activity's fields and attaches a DebouncingOnClickListener to those three
 * and to the policy and back views, each forwarding the tapped view to ConfigActivity.click.
 */
package com.cydetro.bookreader.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.ItemSetting;

public class ConfigActivity_ViewBinding implements Unbinder {
  @UiThread
  public ConfigActivity_ViewBinding(final ConfigActivity target, View source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing from the layout, so
    // the layout and this binding must stay in step.
    view = Utils.findRequiredView(source, R.id.gender, "field 'gender' and method 'click'");
    target.gender = Utils.castView(view, R.id.gender, "field 'gender'", ItemSetting.class);
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap does not reach
    // click twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click( p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lan, "field 'lan' and method 'click'");
    target.lan = Utils.castView(view, R.id.lan, "field 'lan'", ItemSetting.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click( p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cache, "field 'cache' and method 'click'");
    target.cache = Utils.castView(view, R.id.cache, "field 'cache'", ItemSetting.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click( p0);
      }
    });
    // policy and back have no field; they only get the click route.
    view = Utils.findRequiredView(source, R.id.policy, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click( p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click( p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
