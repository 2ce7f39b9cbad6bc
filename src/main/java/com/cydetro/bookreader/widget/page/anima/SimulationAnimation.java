package com.cydetro.bookreader.widget.page.anima;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.cydetro.bookreader.widget.page.ZPage;

/**
 * A paper turn: the leaving page is folded over along a vertical line that moves from the right
 * edge to the left; its back shows, mirrored and faded, between the fold and the pulled edge, and
 * the arriving page shows beyond the fold.
 */
public class SimulationAnimation extends BaseAnimation {
    public final Paint back = new Paint();
    public final Paint shadow = new Paint();

    public SimulationAnimation(ZPage view) {
        super(view);
        back.setColor(0xCCFFFFFF);
    }

    @Override
    public void drawTurn(Canvas canvas, Bitmap leaving, Bitmap arriving, float turned) {
        int width = view.getWidth();
        int height = view.getHeight();
        // The fold sits turned pixels in from the right edge; for example, width 1080 and turned
        // 300 give fold 780.
        float fold = width - turned;
        // The back strip is as wide as the turned part but stops at the left edge; for example,
        // turned 300 gives edge 480, and turned 700 (fold 380) gives edge 0.
        float edge = fold - Math.min(turned, fold);
        canvas.save();
        canvas.clipRect(0, 0, fold, height);
        canvas.drawBitmap(leaving, 0, 0, null);
        canvas.restore();
        canvas.save();
        canvas.clipRect(fold, 0, width, height);
        canvas.drawBitmap(arriving, 0, 0, null);
        // A shadow on the arriving page next to the fold, fading from dark to clear over 40 px.
        shadow.setShader(new LinearGradient(fold, 0, fold + 40, 0, 0x55000000, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.drawRect(fold, 0, fold + 40, height, shadow);
        canvas.restore();
        // The back of the turned part: the strip right of the fold, mirrored about it.
        canvas.save();
        canvas.clipRect(edge, 0, fold, height);
        // Mirroring about x = fold maps the leaving page's columns from fold to fold + w onto fold
        // - w to fold.
        canvas.scale(-1, 1, fold, 0);
        canvas.drawBitmap(leaving, 0, 0, null);
        canvas.restore();
        // Drawn after the restore and outside the mirror, so the translucent white fades the back
        // strip as seen.
        canvas.drawRect(edge, 0, fold, height, back);
    }
}
