/*
 * Every view is a required lookup, so a layout missing any of these ids fails at construction.
 * searchClean, searchIcon and cleanHis are kept as ImageView fields as well as click sources,
 * while ivBack is found only to attach its listener. Each listener is Butter Knife's debouncing
 * kind, so a fast double tap calls click once. unbind is empty, so nothing is detached.
 */
package com.cydetro.bookreader.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.flowlayout.TagFlowLayout;
import com.cydetro.bookreader.widget.state.StatefulLayout;

/**
 * Binds the views of SearchBookActivity; searchClean, searchIcon, cleanHis and ivBack share the
 * click method.
 */
public class SearchBookActivity_ViewBinding implements Unbinder {


  @UiThread
  public SearchBookActivity_ViewBinding(final SearchBookActivity target, View source) {
    target.searchEdittext = Utils.findRequiredViewAsType(source, R.id.searchEdittext, "field 'searchEdittext'", EditText.class);
    View view;
    // One lookup gives both the field and the listener target, and castView confirms the view is
    // an ImageView before it is stored.
    view = Utils.findRequiredView(source, R.id.searchClean, "field 'searchClean' and method 'click'");
    target.searchClean = Utils.castView(view, R.id.searchClean, "field 'searchClean'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchIcon, "field 'searchIcon' and method 'click'");
    target.searchIcon = Utils.castView(view, R.id.searchIcon, "field 'searchIcon'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.tags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'tags'", TagFlowLayout.class);
    target.searchBooks = Utils.findRequiredViewAsType(source, R.id.searchBooks, "field 'searchBooks'", RecyclerView.class);
    target.hotWall = Utils.findRequiredViewAsType(source, R.id.hotWall, "field 'hotWall'", RecyclerView.class);
    target.searchHis = Utils.findRequiredViewAsType(source, R.id.searchHis, "field 'searchHis'", RecyclerView.class);
    target.stateful = Utils.findRequiredViewAsType(source, R.id.stateful, "field 'stateful'", StatefulLayout.class);
    view = Utils.findRequiredView(source, R.id.cleanHis, "field 'cleanHis' and method 'click'");
    target.cleanHis = Utils.castView(view, R.id.cleanHis, "field 'cleanHis'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The description names only the method, since ivBack has no matching field in the activity.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Fields and click listeners are left in place, because nothing is released here.
   */
  @Override
  public void unbind() {
  }
}
