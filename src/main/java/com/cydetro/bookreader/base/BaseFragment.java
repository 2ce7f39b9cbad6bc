package com.cydetro.bookreader.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.prefs.AccountManager;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import presenter.BasePresenter;
import presenter.ViewPresenter;
import presenter.Viewable;

/**
 * Base of the app's pages: inflates getLayoutId(), binds the views, makes and attaches the
 * presenter, then runs the set-up hooks in order: initViews, initView, loadData, initData.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements Viewable {
    public P presenter;
    /** The reader's gender (true for male) and night mode at creation. */
    public boolean isMale, isNightMode;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract P createPresenter();

    public void initViews(View view) {
    }

    public void initView(View view) {
    }

    public void loadData() {
    }

    public void initData() {
    }

    /** Loads the page's data again, such as after a failed load. */
    public void onRetry() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it, because the fragment adds it to container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These are read each time the view is created, so a page rebuilt from the back stack
        // picks up a changed gender or night mode.
        isMale = AccountManager.isUserGman();
        isNightMode = AccountManager.isNightMode();
        // Views are bound here, not in onCreateView, so the hooks below see them bound and the
        // presenter attached.
        unbinder = ButterKnife.bind(this, view);
        // A new presenter is made for each view and released in onDestroyView, so it lives as long
        // as the view, not the fragment.
        presenter = createPresenter();
        if (presenter instanceof ViewPresenter) {
            ((ViewPresenter) presenter).attachView(this);
        }
        initViews(view);
        initView(view);
        loadData();
        initData();
    }

    @Override
    public void onDestroyView() {
        // Released with the view, so a rebuilt view gets a fresh presenter and unbinder in
        // onViewCreated.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public Context getViewContext() {
        // Null while the fragment is not attached to a context.
        return getContext();
    }

    public int getColorValue(int colorRes) {
        return getResources().getColor(colorRes);
    }
}
