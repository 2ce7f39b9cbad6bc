/*
 * Binds a TagsChildFragment to its inflated layout by finding the state layout and the tag list in
 * the source view and storing them in the fragment's public fields, which initView and the load
 * callbacks use afterwards.
 */
package com.cydetro.bookreader.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.state.StatefulLayout;

public class TagsChildFragment_ViewBinding implements Unbinder {

  @UiThread
  public TagsChildFragment_ViewBinding(TagsChildFragment target, View source) {
    target.stateful = Utils.findRequiredViewAsType(source, R.id.stateful, "field 'stateful'", StatefulLayout.class);
    target.tagRecycler = Utils.findRequiredViewAsType(source, R.id.tagRecycler, "field 'tagRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
