package com.cydetro.bookreader.widget.web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A thin bar across the top of a web page, filled to the page's load progress (0 to 100); it
 * hides itself once the page is loaded.
 */
public class WebProgress extends View {
    public int progress;
    public Paint paint = new Paint();

    public WebProgress(Context context, int color) {
        super(context);
        paint.setColor(color);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // At 100 or more the bar hides. Only show() brings it back; setProgress(0) alone doesn't.
        if (progress >= 100) setVisibility(GONE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Float division keeps partial widths; for example, width 1080 at 40 gives 432 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
