/*
 * Binds SortBooksFragment to its layout. It looks up the two state layouts, the list and the
 * refresh layout by id and stores them in the fragment's fields. Debounced taps on the gototop
 * view go to target.click.
 */
package com.cydetro.bookreader.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.refresh.NsRefreshLayout;
import com.cydetro.bookreader.widget.state.StatefulLayout;

public class SortBooksFragment_ViewBinding implements Unbinder {
  @UiThread
  public SortBooksFragment_ViewBinding(final SortBooksFragment target, View source) {
    View view;
    target.stateful = Utils.findRequiredViewAsType(source, R.id.stateful, "field 'stateful'", StatefulLayout.class);
    target.statefulBooks = Utils.findRequiredViewAsType(source, R.id.statefulBooks, "field 'statefulBooks'", StatefulLayout.class);
    // The labelRecycler field is filled from the view with id tagRecycler.
    target.labelRecycler = Utils.findRequiredViewAsType(source, R.id.tagRecycler, "field 'labelRecycler'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", NsRefreshLayout.class);
    // gototop gets only a click listener; no field keeps a reference to it.
    view = Utils.findRequiredView(source, R.id.gototop, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
