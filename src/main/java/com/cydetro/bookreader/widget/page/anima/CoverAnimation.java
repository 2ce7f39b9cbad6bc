/*
 * Draws the cover turn for BaseAnimation: the arriving page is drawn whole, then the leaving page
 * on top of it, shifted left by turned pixels.
 */
package com.cydetro.bookreader.widget.page.anima;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.cydetro.bookreader.widget.page.ZPage;

/** The leaving page slides off to the left and uncovers the arriving page, casting a shadow on it. */
public class CoverAnimation extends BaseAnimation {
    public final Paint shadow = new Paint();

    public CoverAnimation(ZPage view) {
        super(view);
    }

    @Override
    public void drawTurn(Canvas canvas, Bitmap leaving, Bitmap arriving, float turned) {
        // The leaving page's right edge; e.g. width 1080 and turned 300 give 780, so the shadow
        // spans 780 to 810 and fades out to the right.
        float edge = view.getWidth() - turned;
        canvas.drawBitmap(arriving, 0, 0, null);
        canvas.drawBitmap(leaving, -turned, 0, null);
        shadow.setShader(new LinearGradient(edge, 0, edge + 30, 0, 0x66000000, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.drawRect(edge, 0, edge + 30, view.getHeight(), shadow);
    }
}
