package com.cydetro.bookreader.base;

import com.cydetro.bookreader.bar.ZBar;

import presenter.BasePresenter;

/**
 * Base of the screens that manage the system bars themselves (the reader). It starts up as
 * BaseActivity does, with initAnimations in the place of initPresenter, so a screen's animations
 * and first state are ready before initViews loads anything; statusBar holds the bars' state.
 */
public abstract class ZActivity<P extends BasePresenter> extends BaseActivity<P> {
    /**
     * A field initializer, so the bar exists from construction, before onCreate and every hook.
     */
    public final ZBar statusBar = new ZBar(this);

    public abstract void initAnimations();

    /** Colour resource of the screen's system bars. */
    public abstract int getStatusBarColor();

    @Override
    public void initPresenter() {
        // initAnimations takes the place of initPresenter, so it runs before initViews. A subclass
        // that overrides initPresenter must call super to keep this.
        initAnimations();
    }

    /**
     * Empty, so screens need not supply the initData that BaseActivity leaves abstract.
     */
    @Override
    public void initData() {
    }

    /** The bars take the screen's colour; a screen sets the rest on statusBar and applies it. */
    public void updateBarsVisibility() {
        // getStatusBarColor gives a resource id, which is turned into a colour value before it
        // reaches the bar.
        statusBar.setBarColor(getColorInt(getStatusBarColor()));
    }

    /**
     * The reader shows night mode (AccountManager) in its own page colours; the system bars are
     * brought in line with the screen.
     */
    public void applyNightMode() {
        updateBarsVisibility();
    }
}
