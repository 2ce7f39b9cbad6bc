package com.cydetro.bookreader.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import bind.helper.BindUtils;
import bind.helper.DebouncedClickListener;

import butterknife.Unbinder;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.ItemDiff;
import com.cydetro.bookreader.widget.RatingBar;
import com.cydetro.bookreader.widget.slid.SlidingTabLayout;
import com.cydetro.bookreader.widget.state.StatefulLayout;

/**
 * Binds the activity fields by view id. findRequired lookups fail when a view is missing from the
 * layout.
 */
public class XQActivity_ViewBinding implements Unbinder {
  @UiThread
  public XQActivity_ViewBinding(XQActivity target, View source) {
    target.infoPager = BindUtils.findRequiredViewAsType(source, R.id.infoPager, "field 'infoPager'", ViewPager.class);
    target.indictor = BindUtils.findRequiredViewAsType(source, R.id.indictor, "field 'indictor'", SlidingTabLayout.class);
    target.stateful = BindUtils.findRequiredViewAsType(source, R.id.stateful, "field 'stateful'", StatefulLayout.class);
    target.cover = BindUtils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.infoBg = BindUtils.findRequiredViewAsType(source, R.id.infoBg, "field 'infoBg'", ImageView.class);
    target.writer = BindUtils.findRequiredViewAsType(source, R.id.writer, "field 'writer'", TextView.class);
    target.bookName = BindUtils.findRequiredViewAsType(source, R.id.bookName, "field 'bookName'", TextView.class);
    target.type = BindUtils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.score = BindUtils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
    target.lastup = BindUtils.findRequiredViewAsType(source, R.id.lastup, "field 'lastup'", TextView.class);
    target.rating = BindUtils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", RatingBar.class);
    target.item1 = BindUtils.findRequiredViewAsType(source, R.id.item1, "field 'item1'", ItemDiff.class);
    target.item2 = BindUtils.findRequiredViewAsType(source, R.id.item2, "field 'item2'", ItemDiff.class);
    target.item3 = BindUtils.findRequiredViewAsType(source, R.id.item3, "field 'item3'", ItemDiff.class);
    View view;
    // The add button is both bound to a field and given a debounced click that goes to click(), so
    // fast repeat taps do not toggle the shelf twice.
    view = BindUtils.findRequiredView(source, R.id.addBook, "field 'add' and method 'click'");
    target.add = BindUtils.castView(view, R.id.addBook, "field 'add'", TextView.class);
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.click(p0);
      }
    });
    view = BindUtils.findRequiredView(source, R.id.commentFlag, "field 'commentFlag' and method 'click'");
    target.commentFlag = BindUtils.castView(view, R.id.commentFlag, "field 'commentFlag'", ImageView.class);
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.click(p0);
      }
    });
    // back and beginRead are not bound to fields; they only send their clicks to click(), where
    // the view id chooses the action.
    view = BindUtils.findRequiredView(source, R.id.back, "method 'click'");
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.click(p0);
      }
    });
    view = BindUtils.findRequiredView(source, R.id.beginRead, "method 'click'");
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Nothing is cleared here; the bound fields stay set on the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
