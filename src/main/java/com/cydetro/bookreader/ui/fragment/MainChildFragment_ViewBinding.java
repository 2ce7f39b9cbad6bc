/*
 * Connects MainChildFragment to its layout: it finds each required view by id, stores it in the
 * fragment's public fields and routes six header views to the fragment's click method. If any id
 * is missing from the inflated view, the view lookup fails, so the layout and these ids must
 * change together.
 */
package com.cydetro.bookreader.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.CustomScrollview;
import com.cydetro.bookreader.widget.convenientbanner.ConvenientBanner;
import com.cydetro.bookreader.widget.state.StatefulLayout;

public class MainChildFragment_ViewBinding implements Unbinder {
  @UiThread
  public MainChildFragment_ViewBinding(MainChildFragment target, View source) {
    // Field assignments come before the click wiring, so the fragment's views are set by the time
    // any click can reach it.
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'xRefreshView'", SwipeRefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomScrollview.class);
    target.stateful = Utils.findRequiredViewAsType(source, R.id.stateful, "field 'stateful'", StatefulLayout.class);
    target.hotRecycler = Utils.findRequiredViewAsType(source, R.id.hotRecycler, "field 'hotRecycler'", RecyclerView.class);
    target.niceRecycler = Utils.findRequiredViewAsType(source, R.id.niceRecycler, "field 'niceRecycler'", RecyclerView.class);
    target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.convenientBanner, "field 'convenientBanner'", ConvenientBanner.class);
    target.bannerBg = Utils.findRequiredViewAsType(source, R.id.bannerBg, "field 'bannerBg'", ImageView.class);
    View view;
    // Each listener debounces, so several quick taps are treated as one; all six ids lead to the
    // same click method, which branches on the view id.
    view = Utils.findRequiredView(source, R.id.lzbooks, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hotbooks, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tagsview, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.more, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.moreNice, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchText, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
