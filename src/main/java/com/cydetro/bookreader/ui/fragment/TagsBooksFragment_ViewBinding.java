package com.cydetro.bookreader.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import b.b.b_2;
import b.b.c_2;

import butterknife.Unbinder;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.refresh.NsRefreshLayout;
import com.cydetro.bookreader.widget.state.StatefulLayout;

public class TagsBooksFragment_ViewBinding implements Unbinder {

  /**
   * Binds the views of the given root to the target's fields and wires the go-to-top button to the
   * target's click handler.
   */
  @UiThread public TagsBooksFragment_ViewBinding(final TagsBooksFragment target, View source) {
    target.stateful = c_2.b(source, R.id.stateful, "field 'stateful'", StatefulLayout.class);
    target.tagRecycler = c_2.b(source, R.id.tagRecycler, "field 'tagRecycler'", RecyclerView.class);
    target.refreshLayout =
        c_2.b(source, R.id.refreshLayout, "field 'refreshLayout'", NsRefreshLayout.class);
    // The gototop view is only given a listener and is not kept in a field.
    View view = c_2.a(source, R.id.gototop, "method 'click'");
    view.setOnClickListener(new b_2() {
      @Override public void a(View clicked) {
        target.click(clicked);
      }
    });
  }
}
