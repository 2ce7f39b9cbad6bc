package com.cydetro.bookreader.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import b.b.c_2;

import butterknife.Unbinder;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.state.StatefulLayout;

public class TagsChildFragment_ViewBinding implements Unbinder {

  @UiThread
  public TagsChildFragment_ViewBinding(TagsChildFragment target, View source) {
    target.stateful = c_2.b(source, R.id.stateful, "field 'stateful'", StatefulLayout.class);
    target.tagRecycler = c_2.b(source, R.id.tagRecycler, "field 'tagRecycler'", RecyclerView.class);
  }
}
