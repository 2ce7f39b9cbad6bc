/*
 * Wires SplashActivity to its layout. Each step looks up a view by id, stores it in the activity's
 * public field with a checked cast, and routes its clicks to SplashActivity.click. The lookups are
 * required, so a layout that lacks one of these ids, or holds the wrong view type, fails here with
 * an error naming the field. It does not fail later on a null field. All clickable views share the
 * one click method, which tells them apart by id.
 */
package com.cydetro.bookreader.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.ItemSplash;

public class SplashActivity_ViewBinding implements Unbinder {
  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.tvPrivacy, "field 'tvPrivacy' and method 'click'");
    target.tvPrivacy = Utils.castView(view, R.id.tvPrivacy, "field 'tvPrivacy'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });

    // splashGuide is only stored; it gets no click listener.
    target.splashGuide = Utils.findRequiredViewAsType(source, R.id.splashGuide, "field 'splashGuide'", RelativeLayout.class);

    view = Utils.findRequiredView(source, R.id.man, "field 'man' and method 'click'");
    target.man = Utils.castView(view, R.id.man, "field 'man'", ItemSplash.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });


    view = Utils.findRequiredView(source, R.id.woman, "field 'woman' and method 'click'");
    target.woman = Utils.castView(view, R.id.woman, "field 'woman'", ItemSplash.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });


    view = Utils.findRequiredView(source, R.id.tvTw, "field 'tvTw' and method 'click'");
    target.tvTw = Utils.castView(view, R.id.tvTw, "field 'tvTw'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.tvCN, "field 'tvCN' and method 'click'");
    target.tvCN = Utils.castView(view, R.id.tvCN, "field 'tvCN'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });

    // toMain is looked up only to attach its listener; the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.toMain, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });


  }

  /**
   * Releases nothing; the fields and listeners set by the constructor stay in place.
   */
  @Override
  public void unbind() {
  }

}
