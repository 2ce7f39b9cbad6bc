/*
 * Binds RecomendChildFragment to its inflated layout. The constructor finds the five tab
 * TextViews, the StatefulLayout and the RecyclerView by id and stores them in the fragment's
 * public fields. It also routes taps on each tab to target.click. initView reads these fields, so
 * the binding has to run before it.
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
import com.cydetro.bookreader.widget.state.StatefulLayout;

public class RecomendChildFragment_ViewBinding implements Unbinder {
  @UiThread
  public RecomendChildFragment_ViewBinding(final RecomendChildFragment target, View source) {
    View view;
    // findRequiredView throws if the id is absent. The description string names the field and
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.type1, "field 'type1' and method 'click'");
    target.type1 = Utils.castView(view, R.id.type1, "field 'type1'", TextView.class);
    // The debouncing listener drops rapid repeat taps, so one tap leads to one click() call and
    // one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.type2, "field 'type2' and method 'click'");
    target.type2 = Utils.castView(view, R.id.type2, "field 'type2'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.type3, "field 'type3' and method 'click'");
    target.type3 = Utils.castView(view, R.id.type3, "field 'type3'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.type4, "field 'type4' and method 'click'");
    target.type4 = Utils.castView(view, R.id.type4, "field 'type4'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.type5, "field 'type5' and method 'click'");
    target.type5 = Utils.castView(view, R.id.type5, "field 'type5'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Bound by type without a click listener; the state layout's retry button reaches the fragment
    // through showError instead.
    target.stateful = Utils.findRequiredViewAsType(source, R.id.stateful, "field 'stateful'", StatefulLayout.class);
    target.verRecycler = Utils.findRequiredViewAsType(source, R.id.verRecycler, "field 'verRecycler'", RecyclerView.class);
  }

  /**
   * Empty, so the fields and listeners stay set on the fragment after unbind.
   */
  @Override
  public void unbind() {
  }
}
