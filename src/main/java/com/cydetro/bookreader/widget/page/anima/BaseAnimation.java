package com.cydetro.bookreader.widget.page.anima;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cydetro.bookreader.widget.page.ZPage;

/**
 * A page turn of the ZPage: a tap runs a whole turn; a drag pulls the page along and, on release,
 * finishes the turn or lays the page back. A finished turn is handed to ZPage.onTurnEnd.
 */
public abstract class BaseAnimation {
    /** The page-turn styles of ReaderSettings.skipStyle 0-3 (ThemeUI's hidepre, amultor, downOrUp, roll). */
    public enum Mode {
        COVER, SIMULATION, SLIDE, SCROLL;

        public static Mode getPageMode(int skipStyle) {
            // Out-of-range styles fall back to COVER.
            return skipStyle >= 0 && skipStyle < values().length ? values()[skipStyle] : COVER;
        }
    }

    public enum Direction { NONE, NEXT, PRE }

    public final ZPage view;
    public Direction direction = Direction.NONE;
    // How far the turn has gone, from 0 to the view width.
    public float offset;
    public float downX;
    public ValueAnimator animator;

    public BaseAnimation(ZPage view) {
        this.view = view;
    }

    public void turn(Direction direction) {
        // Ignored while another turn is under way or when the page cannot turn that way.
        if (this.direction == Direction.NONE && view.canTurn(direction)) {
            this.direction = direction;
            offset = 0;
            settle(true);
        }
    }

    public void onDown(float x, float y) {
        downX = x;
    }

    public void onDrag(float x, float y) {
        // Drags are ignored while a settle or tap turn is animating.
        if (animator != null) {
            return;
        }
        if (direction == Direction.NONE) {
            // The direction is fixed by the first drag that can turn; leftward means NEXT.
            // Dragging back then clamps offset at 0 rather than flipping it.
            Direction wanted = x < downX ? Direction.NEXT : Direction.PRE;
            if (!view.canTurn(wanted)) {
                return;
            }
            direction = wanted;
        }
        offset = Math.max(0, Math.min(view.getWidth(), direction == Direction.NEXT ? downX - x : x - downX));
        view.invalidate();
    }

    public void onRelease() {
        if (direction != Direction.NONE && animator == null) {
            // A release past a tenth of the width finishes the turn, e.g. over 108 px on a 1080 px
            // view.
            settle(offset > view.getWidth() / 10f);
        }
    }

    public void settle(final boolean complete) {
        // Captured because the end callback resets direction before onTurnEnd.
        final Direction turned = direction;
        run(offset, complete ? view.getWidth() : 0, a -> {
            offset = (float) a.getAnimatedValue();
            view.invalidate();
        }, () -> {
            direction = Direction.NONE;
            if (complete) {
                view.onTurnEnd(turned);
            }
            view.invalidate();
        });
    }

    public final void run(float from, float to, ValueAnimator.AnimatorUpdateListener update, final Runnable end) {
        animator = ValueAnimator.ofFloat(from, to);
        // Fixed 300 ms whatever distance is left.
        animator.setDuration(300);
        animator.addUpdateListener(update);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before end runs, so the end callback and the next gestures see no
                // running animation.
                animator = null;
                end.run();
            }
        });
        animator.start();
    }

    public void draw(Canvas canvas, Bitmap prev, Bitmap cur, Bitmap next) {
        if (direction == Direction.NEXT) {
            drawTurn(canvas, cur, next, offset);
        } else if (direction == Direction.PRE) {
            // A turn back is a forward turn of the previous page played in reverse.
            drawTurn(canvas, prev, cur, view.getWidth() - offset);
        } else {
            canvas.drawBitmap(cur, 0, 0, null);
        }
    }

    /** Draws the leaving page turned away by turned px (0 to the width) over the arriving page. */
    public abstract void drawTurn(Canvas canvas, Bitmap leaving, Bitmap arriving, float turned);
}
