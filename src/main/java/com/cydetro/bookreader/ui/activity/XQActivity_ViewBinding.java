/*
 * Links XQActivity to its inflated layout: it looks up each required view by id and stores it in
 * the activity's public fields. It also routes clicks on addBook, commentFlag, back and beginRead
 * to XQActivity.click. The views are bound once, in the constructor, and unbind undoes nothing, so
 * the fields and listeners stay in place.
 */
package com.cydetro.bookreader.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.ItemDiff;
import com.cydetro.bookreader.widget.RatingBar;
import com.cydetro.bookreader.widget.slid.SlidingTabLayout;
import com.cydetro.bookreader.widget.state.StatefulLayout;

public class XQActivity_ViewBinding implements Unbinder {
  @UiThread
  public XQActivity_ViewBinding(final XQActivity target, View source) {
    target.infoPager = Utils.findRequiredViewAsType(source, R.id.infoPager, "field 'infoPager'", ViewPager.class);
    target.indictor = Utils.findRequiredViewAsType(source, R.id.indictor, "field 'indictor'", SlidingTabLayout.class);
    target.stateful = Utils.findRequiredViewAsType(source, R.id.stateful, "field 'stateful'", StatefulLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.infoBg = Utils.findRequiredViewAsType(source, R.id.infoBg, "field 'infoBg'", ImageView.class);
    target.writer = Utils.findRequiredViewAsType(source, R.id.writer, "field 'writer'", TextView.class);
    target.bookName = Utils.findRequiredViewAsType(source, R.id.bookName, "field 'bookName'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
    target.lastup = Utils.findRequiredViewAsType(source, R.id.lastup, "field 'lastup'", TextView.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", RatingBar.class);
    target.item1 = Utils.findRequiredViewAsType(source, R.id.item1, "field 'item1'", ItemDiff.class);
    target.item2 = Utils.findRequiredViewAsType(source, R.id.item2, "field 'item2'", ItemDiff.class);
    target.item3 = Utils.findRequiredViewAsType(source, R.id.item3, "field 'item3'", ItemDiff.class);
    // addBook and commentFlag are both stored and given listeners, while back and beginRead only
    // get listeners.
    View view;
    view = Utils.findRequiredView(source, R.id.addBook, "field 'add' and method 'click'");
    target.add = Utils.castView(view, R.id.addBook, "field 'add'", TextView.class);
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession, so a
    // double tap calls click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.commentFlag, "field 'commentFlag' and method 'click'");
    target.commentFlag = Utils.castView(view, R.id.commentFlag, "field 'commentFlag'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.beginRead, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Leaves every field and click listener attached, because nothing is cleared here.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
