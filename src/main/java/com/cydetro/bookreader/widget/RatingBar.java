/*
 * Draws five stars showing a score out of 10 and, once a listener is set, turns touches into
 * whole-star scores. onMeasure sizes each star to the view's height and lays them out with a fixed
 * gap; onDraw paints every empty star and clips the full star over it to show part-stars;
 * onTouchEvent maps the touch's x to a star index using the same height-plus-gap spacing.
 */
package com.cydetro.bookreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mtzxs.ydcjdbdnsl.R;

/**
 * Five stars showing a score out of 10, two points a star, a part-score filling part of a star.
 * Once a RatingBarListener is set the bar takes touches: touching star i (0 to 4) sets the score
 * to that many stars, (i + 1) * 2, and tells the listener i.
 */
public class RatingBar extends View {

    public interface RatingBarListener {
        void onRatingChanged(int star);
    }

    public static final int STARS = 5;
    public float score;
    public Drawable fullStar, emptyStar;
    public int gap;
    /**
     * -1 until the first touch, so that touch always counts as a change.
     */
    public int touchedStar = -1;
    public RatingBarListener listener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fullStar = ContextCompat.getDrawable(context, R.mipmap.ic_star_full);
        emptyStar = ContextCompat.getDrawable(context, R.mipmap.ic_star_empty);
        // 4dp in pixels; on a density-2 screen gap is 8.
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setScore(float score) {
        this.score = score;
        invalidate();
    }

    public float getScore() {
        return score;
    }

    public void setRatingBarListener(RatingBarListener listener) {
        this.listener = listener;
    }

    /** Stars are as tall as the view; 16dp when the height is not fixed. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 20px stars and an 8px gap ask for 5*20 + 4*8 = 132px of width.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(STARS * size + (STARS - 1) * gap, widthMeasureSpec), size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = getHeight();
        for (int i = 0; i < STARS; i++) {
            int left = i * (size + gap);
            emptyStar.setBounds(left, 0, left + size, size);
            emptyStar.draw(canvas);
            // Part of star i to fill: score 7 gives 3.5 - i, so stars 0 to 2 are full, star 3 is
            // half and star 4 is empty.
            float fill = Math.max(0, Math.min(1, score / 2 - i));
            if (fill > 0) {
                canvas.save();
                // The clip cuts the full star at fill of its width, so only that part covers the
                // empty star.
                canvas.clipRect(left, 0, left + size * fill, size);
                fullStar.setBounds(left, 0, left + size, size);
                fullStar.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the bar is display-only and touches go to the default handling.
        if (listener == null) return super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Example: 20px stars, 8px gap, x = 60 gives 60 / 28 = 2, star 2, score 6; a touch in
            // a gap counts for the star before it, and x past the end is clamped to star 4.
            int star = Math.max(0, Math.min(STARS - 1, (int) (event.getX() / (getHeight() + gap))));
            // A down always reports; moves report only on a new star, so sliding within one star
            // fires once.
            if (action == MotionEvent.ACTION_DOWN || star != touchedStar) {
                touchedStar = star;
                setScore((star + 1) * 2);
                listener.onRatingChanged(star);
            }
        }
        // Claims the whole gesture so move events keep arriving.
        return true;
    }
}
