/*
 * Attaches FeedbackActivity to its inflated layout. It looks up the recycler, edit text and submit
 * view by id, stores them in the activity's public fields, and routes clicks on the submit and
 * back views to onClick through debouncing listeners. Each lookup is a required one, so a missing
 * id fails binding instead of leaving a null field.
 */
package com.cydetro.bookreader.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mtzxs.ydcjdbdnsl.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    // The layout id and the field name differ (recyclerFeedback versus recyclerReport); the
    // description string only appears in the failure message.
    target.recyclerReport = Utils.findRequiredViewAsType(source, R.id.recyclerFeedback, "field 'recyclerReport'", RecyclerView.class);
    target.etReport = Utils.findRequiredViewAsType(source, R.id.feedbackEdit, "field 'etReport'", AppCompatEditText.class);
    View view;
    // One lookup serves both the tvSubmitFeedback field and its click listener.
    view = Utils.findRequiredView(source, R.id.tvSubmitFeedback, "field 'tvSubmitFeedback' and method 'onClick'");
    target.tvSubmitFeedback = Utils.castView(view, R.id.tvSubmitFeedback, "field 'tvSubmitFeedback'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The back view gets only a click listener; no field keeps it.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Nothing is released here, so the fields and listeners stay set after unbinding.
   */
  @Override
  public void unbind() {

  }
}
