/*
 * Wires the reader screen's views from the inflated layout into ReadActivity's public fields, and
 * sends clicks on ivDown, back, errorBack and errorPos to ReadActivity.click. Each lookup is
 * required, so the layout must contain every id or construction fails, with the description string
 * naming the missing field. Four of the lookups keep the found view both as a field and as the
 * click source. unbind is empty, so fields and listeners stay in place after it is called.
 */
package com.cydetro.bookreader.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.widget.page.ZPage;
import com.cydetro.bookreader.widget.page.layout.OperateUI;
import com.cydetro.bookreader.widget.page.layout.ReadCenterPage;
import com.cydetro.bookreader.widget.page.layout.ReadGuideUI;
import com.cydetro.bookreader.widget.state.StatefulLayout;

public class ReadActivity_ViewBinding implements Unbinder {


  @UiThread
  public ReadActivity_ViewBinding(final ReadActivity target, View source) {
    target.bookbg = Utils.findRequiredView(source, R.id.bookbg, "field 'bookbg'");
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", FrameLayout.class);
    target.operateUI = Utils.findRequiredViewAsType(source, R.id.operateui, "field 'operateUI'", OperateUI.class);
    target.readReadGuideUI = Utils.findRequiredViewAsType(source, R.id.guideui, "field 'readReadGuideUI'", ReadGuideUI.class);
    target.zPage = Utils.findRequiredViewAsType(source, R.id.pagebook, "field 'zPage'", ZPage.class);
    target.toolbars = Utils.findRequiredViewAsType(source, R.id.toolbars, "field 'toolbars'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.setingui = Utils.findRequiredViewAsType(source, R.id.setingui, "field 'setingui'", FrameLayout.class);
    target.setuibg = Utils.findRequiredView(source, R.id.setuibg, "field 'setuibg'");
    target.topbar = Utils.findRequiredView(source, R.id.topbar, "field 'topbar'");
    View view;
    // One lookup serves both the field and the click listener; castView checks that the found view
    // really is an ImageView before it is stored.
    view = Utils.findRequiredView(source, R.id.ivDown, "field 'ivDown' and method 'click'");
    target.ivDown = Utils.castView(view, R.id.ivDown, "field 'ivDown'", ImageView.class);
    // Butter Knife's debouncing listener drops a click that arrives before the previous one has
    // been released on the main thread, so a quick double tap reaches click once.
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'click'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.readerDrawer, "field 'drawer'", DrawerLayout.class);
    target.stateful = Utils.findRequiredViewAsType(source, R.id.stateful, "field 'stateful'", StatefulLayout.class);
    view = Utils.findRequiredView(source, R.id.errorBack, "field 'errorBack' and method 'click'");
    // errorBack and errorPos are stored as plain Views with no cast, so any view type in the
    // layout is accepted for them.
    target.errorBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.errortitle = Utils.findRequiredViewAsType(source, R.id.errortitle, "field 'errortitle'", TextView.class);
    // hearingLoading is also kept as a plain View, so no type check is made on it.
    target.hearingLoading = Utils.findRequiredView(source, R.id.hearingLoading, "field 'hearingLoading'");
    target.readcenter = Utils.findRequiredViewAsType(source, R.id.readcenter, "field 'readcenter'", ReadCenterPage.class);
    view = Utils.findRequiredView(source, R.id.errorPos, "field 'errorPos' and method 'click'");
    target.errorPos = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Nothing is released or cleared here, so target keeps its view fields and the four listeners
   * remain attached.
   */
  @Override
  public void unbind() {
  }
}
