/*
 * Chapter-navigation panel inflated from read_chapter, with previous and next buttons, a progress
 * seek bar, hearing and feedback buttons, and a short-lived hint text. Button taps go straight to
 * the SkipListener, so setListener must run before the user can tap; seek bar changes go through a
 * SkipSeekListener built with this panel. showHint shows a message and schedules the shared hide
 * task on the main handler.
 */
package com.cydetro.bookreader.widget.page.layout;

import app.util.AsyncRunner;
import reader.ui.listener.SkipSeekListener;
import app.utils.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.mtzxs.ydcjdbdnsl.R;

/**
 * 章节跳转面板
 */
public class SkipUI extends FrameLayout
{
    public TextView hintText;
    public TextView previousButton, nextButton;
    public AppCompatSeekBar progressBar;
    public View hearingButton;
    public View errorButton;

    public SkipListener listener;
    /**
     * Kept as a single instance so showHint can cancel an earlier pending hide by identity; when
     * it runs the hint becomes GONE.
     */
    public final Runnable hide = () -> hintText.setVisibility(GONE);

    /**
     * 跳页面板回调
     */
    public interface SkipListener
    {
        void previous();

        void next();

        void onHearing();

        void onFeedback();

        void onProgress(int progress);
    }

    public SkipUI(Context context)
    {
        super(context);
        initViews(context);
    }

    public SkipUI(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public SkipUI(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.read_chapter, this);
        hintText = view.findViewById(R.id.current);
        progressBar = view.findViewById(R.id.readP);
        previousButton = view.findViewById(R.id.previous);
        hearingButton = view.findViewById(R.id.hearing);
        errorButton = view.findViewById(R.id.errorReport);
        nextButton = view.findViewById(R.id.next);
        progressBar.setOnSeekBarChangeListener(new SkipSeekListener(this));
        // The lambdas read listener at tap time, so the one set later through setListener is the
        // one called.
        previousButton.setOnClickListener(v -> listener.previous());
        nextButton.setOnClickListener(v -> listener.next());
        hearingButton.setOnClickListener(v -> listener.onHearing());
        errorButton.setOnClickListener(v ->
        {
            AppUtils.logEventPair("du_menu_click", "can", "feedback");
            listener.onFeedback();
        });
    }

    /**
     * Returned as a plain ProgressBar; OperateUI exposes it through getSkipP.
     */
    public ProgressBar getCompatSeekBar()
    {
        return progressBar;
    }

    public void setListener(SkipListener skipListener)
    {
        this.listener = skipListener;
    }

    public void setPreviousEnabled(boolean enable)
    {
        previousButton.setEnabled(enable);
    }

    public void setNextEnabled(boolean enable)
    {
        nextButton.setEnabled(enable);
    }

    public void showHint(String message)
    {
        // The hide task goes on the main-thread handler and sets the hint to GONE 3000 ms after it
        // is last shown; an earlier one still waiting is dropped.
        AsyncRunner.mainHandler.removeCallbacks(hide);
        AsyncRunner.mainHandler.postDelayed(hide, 3000);
        hintText.setVisibility(VISIBLE);
        hintText.setText(message);
    }

    public void hideHint()
    {
        // INVISIBLE keeps the hint's space in the layout, whereas the scheduled hide uses GONE; a
        // pending hide is not cancelled here, so after showHint at 0 s and hideHint at 1 s the
        // hint becomes GONE at 3 s.
        hintText.setVisibility(INVISIBLE);
    }
}
