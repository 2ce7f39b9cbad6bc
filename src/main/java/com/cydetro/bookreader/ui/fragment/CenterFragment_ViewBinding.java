/*
 * Fills in CenterFragment's view fields from the inflated layout and routes the "more" and
 * "refresh" buttons to its click method. Each lookup is required, so a missing id fails as soon as
 * binding runs.
 */
package com.cydetro.bookreader.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.refreshview.XRefreshView;
import com.cydetro.bookreader.widget.state.StatefulLayout;

public class CenterFragment_ViewBinding implements Unbinder {
  @UiThread
  public CenterFragment_ViewBinding(final CenterFragment target, View source) {
    // Looks up each view by id and checks its type, then stores it in the target's public field.
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'xRefreshView'", XRefreshView.class);
    target.centerRecycler = Utils.findRequiredViewAsType(source, R.id.centerRecycler, "field 'centerRecycler'", RecyclerView.class);
    target.stateful = Utils.findRequiredViewAsType(source, R.id.stateful, "field 'stateful'", StatefulLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.more, "field 'more' and method 'click'");
    target.more = view;
    // The debouncing wrapper filters out rapid repeated taps before they reach click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh, "field 'refresh' and method 'click'");
    target.refresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  /**
   * No references are cleared, so the fragment keeps its bound views.
   */
  @Override
  public void unbind() {
  }
}
