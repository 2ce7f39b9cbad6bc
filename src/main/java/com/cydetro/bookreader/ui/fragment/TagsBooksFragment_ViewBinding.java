/*
 * Wires a TagsBooksFragment to its inflated layout. The constructor finds the state layout, the
 * tag list and the refresh layout inside the source view and stores them in the fragment's fields.
 * It then routes clicks on the go-to-top view to the fragment's click method.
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

public class TagsBooksFragment_ViewBinding implements Unbinder {

  @UiThread public TagsBooksFragment_ViewBinding(final TagsBooksFragment target, View source) {
    target.stateful = Utils.findRequiredViewAsType(source, R.id.stateful, "field 'stateful'", StatefulLayout.class);
    target.tagRecycler = Utils.findRequiredViewAsType(source, R.id.tagRecycler, "field 'tagRecycler'", RecyclerView.class);
    target.refreshLayout =
        Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", NsRefreshLayout.class);
    View view = Utils.findRequiredView(source, R.id.gototop, "method 'click'");
    // The debouncing listener drops a click that comes too soon after the previous one, so quick
    // repeated taps reach click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.click(clicked);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
