package com.cydetro.bookreader.widget.page.anima;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cydetro.bookreader.widget.page.ZPage;

/** Both pages move together: the leaving page out to the left, the arriving one in from the right. */
public class SlideAnimation extends BaseAnimation {
    public SlideAnimation(ZPage view) {
        super(view);
    }

    @Override
    public void drawTurn(Canvas canvas, Bitmap leaving, Bitmap arriving, float turned) {
        // The arriving page's left edge always touches the leaving page's right edge; at turned =
        // width it sits at 0.
        canvas.drawBitmap(leaving, -turned, 0, null);
        canvas.drawBitmap(arriving, view.getWidth() - turned, 0, null);
    }
}
