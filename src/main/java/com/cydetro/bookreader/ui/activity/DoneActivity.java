/*
 * End-of-book screen that shows the title passed to start and a four-column grid of books loaded
 * through EndBooksPresenter. initViews requests the list, showEndBooks hands it to NiceAdapter,
 * and a tapped book opens XQActivity. The buttons open RecoItemActivity, return to MainActivity or
 * close the screen.
 */
package com.cydetro.bookreader.ui.activity;

import app.utils.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.book.callback.MainBookListener;
import view.DetailPresenterBase;
import view.EndBooksView;
import app.book.presenter.EndBooksPresenter;
import app.prefs.AccountManager;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.adapter.NiceAdapter;
import com.cydetro.bookreader.base.BaseActivity;
import com.cydetro.bookreader.bean.EndBooks;
import com.cydetro.bookreader.bean.MainBook;

public class DoneActivity extends BaseActivity<DetailPresenterBase> implements EndBooksView, MainBookListener {

    public TextView tvTitle;

    public RecyclerView recyclerBooks;
    public NiceAdapter adapter;
    /**
     * Taken from the KEYTITLE extra that start puts on the intent.
     */
    public String title;

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.moreNice:
                RecoItemActivity.start(this);
                break;
            case R.id.backToMain:
                AppUtils.logEventPair("du_enpage_click","can","backshujia");
                MainActivity.launchAtPosition(this,0);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_done;
    }

    @Override
    public EndBooksPresenter createPresenter() {
        return new EndBooksPresenter();
    }

    @Override
    public void showEndBooks(EndBooks books) {
        // A null response or list leaves the grid unchanged.
        if (books == null || books.data == null)
            return;
        // The adapter is created lazily both here and in initData, whichever runs first, so
        // results that arrive early still have an adapter.
        if (adapter == null) {
            initAdapter();
        }
        adapter.setBooks(books.data);
    }

    @Override
    public void initViews() {
        title = getIntent().getStringExtra("KEYTITLE");
        ((EndBooksPresenter) presenter).loadEndBooks(!AccountManager.isUserGman() ? 1 : 0);
    }

    @Override
    public void initData() {
        AppUtils.logEvent("du_enpage_show");
        tvTitle.setText(title);
        if (adapter == null) initAdapter();
    }

    public final void initAdapter(){
        adapter = new NiceAdapter(this);
        // Four columns, and vertical scrolling is turned off in the layout manager, so the grid
        // itself never scrolls.
        recyclerBooks.setLayoutManager(new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerBooks.setAdapter(adapter);
    }

    @Override
    public void showError() {

    }

    @Override
    public void onMainBookChanged(MainBook book, int position, boolean changeTab) {
        AppUtils.logEventPair("du_enpage_click","bid",book._id);
        XQActivity.start(this,book._id,book.xsTitle);
    }

    public static void start(Context context, String title) {
        Intent starter = new Intent(context, DoneActivity.class);
        starter.putExtra("KEYTITLE", title);
        context.startActivity(starter);
    }
}
