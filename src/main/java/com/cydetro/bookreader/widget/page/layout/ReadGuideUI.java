/*
 * Guide overlay for the reading page inflated from read_guide; a tap on its guide view is
 * forwarded to the GuideListener given through setListener.
 */
package com.cydetro.bookreader.widget.page.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mtzxs.ydcjdbdnsl.R;

/**
 * 阅读页 - 指引 UI
 */
public class ReadGuideUI extends FrameLayout
{
    public View guideView;
    public GuideListener listener;

    public interface GuideListener
    {
        void onGuideClick();
    }

    public ReadGuideUI(Context context)
    {
        super(context);
        initViews(context);
    }

    public ReadGuideUI(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public ReadGuideUI(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.read_guide, this);
        guideView = view.findViewById(R.id.guide);
        guideView.setOnClickListener(v ->
        {
            // The null check makes taps before setListener is called do nothing.
            if (listener != null)
                listener.onGuideClick();
        });
    }

    public void setListener(GuideListener guideListener)
    {
        this.listener = guideListener;
    }
}
