package com.cydetro.bookreader.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.prefs.AccountManager;
import app.util.LocaleConfig;
import app.util.ScreenSize;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import presenter.BasePresenter;
import presenter.ViewPresenter;
import presenter.Viewable;

/**
 * Base of the app's screens: lays out getLayoutId() (none when it is 0), binds the views, makes
 * and attaches the presenter, then runs the subclass's set-up hooks in order: initPresenter,
 * initViews, initView, initData.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements Viewable {
    public P presenter;
    /** The reader's gender (true for male) and language (true for traditional) at creation. */
    public boolean isMale, isTraditional;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract P createPresenter();

    public abstract void initData();

    public void initPresenter() {
    }

    public void initViews() {
    }

    public void initView() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound before setContentView, so the screen size is set before any view in the layout is
        // inflated.
        ScreenSize.bind(this);
        // These are read once per creation, and later changes to the settings are not seen by this
        // instance unless it updates the fields itself.
        isMale = AccountManager.isUserGman();
        isTraditional = LocaleConfig.isTraditional();
        // A layout id of 0 means the subclass builds its views itself. unbinder then stays null,
        // and onDestroy allows for that.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            unbinder = ButterKnife.bind(this);
        }
        // The presenter is made after the views are bound, so createPresenter can use them. Only a
        // ViewPresenter gets this screen attached.
        presenter = createPresenter();
        if (presenter instanceof ViewPresenter) {
            ((ViewPresenter) presenter).attachView(this);
        }
        // The hooks run last, once the views and presenter exist. ZActivity relies on
        // initPresenter running before initViews.
        initPresenter();
        initViews();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // createPresenter may return null, so the presenter is released only when one was made.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    public int getColorInt(int colorRes) {
        return getResources().getColor(colorRes);
    }
}
