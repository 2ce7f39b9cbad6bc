/*
 * Middle layer of the reading page inflated from read_center: a background view, centre text,
 * read-time text, a "continue reading" label and a container exposed through getNativeContainer.
 * Callers recolour the three texts together, swap the background drawable, set the read-time
 * string and attach a click listener to the continue label.
 */
package com.cydetro.bookreader.widget.page.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mtzxs.ydcjdbdnsl.R;

/**
 * 阅读页中间层
 */
public class ReadCenterPage extends FrameLayout
{
    public View centerBg;
    public TextView centerText;
    public TextView continueText;
    public TextView readTimeText;
    public FrameLayout nativeContainer;

    public ReadCenterPage(Context context)
    {
        // The one- and two-argument constructors delegate to the three-argument one, so initViews
        // runs exactly once per instance, with null attrs and style 0 as defaults.
        this(context, null);
    }

    public ReadCenterPage(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ReadCenterPage(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void initViews(Context context)
    {
        View rootView = LayoutInflater.from(context).inflate(R.layout.read_center, this);
        centerBg = rootView.findViewById(R.id.centerBg);
        nativeContainer = rootView.findViewById(R.id.nativeContainer);
        centerText = rootView.findViewById(R.id.tvCenter);
        readTimeText = rootView.findViewById(R.id.readTime);
        continueText = rootView.findViewById(R.id.continueRead);
        // The continue label's text is set from a string resource in code when the view is
        // inflated.
        continueText.setText(context.getString(R.string.continuerRead));
    }

    public FrameLayout getNativeContainer()
    {
        return nativeContainer;
    }

    public void setCenterBg(Drawable drawable)
    {
        centerBg.setBackground(drawable);
    }

    /**
     * Applies one colour to the read-time, centre and continue texts; the background view is left
     * unchanged.
     */
    public void setColor(int color)
    {
        readTimeText.setTextColor(color);
        centerText.setTextColor(color);
        continueText.setTextColor(color);
    }

    public void setTVContinueListener(OnClickListener listener)
    {
        continueText.setOnClickListener(listener);
    }

    public void setReadTime(String time)
    {
        readTimeText.setText(time);
    }
}
