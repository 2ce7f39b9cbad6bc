package reader.refresh.animation;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * A spinning arc that grows and shrinks, changing colour each turn (the material progress
 * circle). The ProgressRingAnimation runs on the host view and moves the ring; started while an
 * arc is still drawn, it first shrinks that arc (shrinking).
 */
public class CircleProgressDrawable extends Drawable implements Animatable {
    /** The start trim moves in the second half of a cycle, the end trim in the first. */
    public static final Interpolator startInterpolator = new AccelerateDecelerateInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // Input 0 to 0.5 maps to 0, and 0.5 to 1 maps to 0 to 1 before easing. For example,
            // 0.75 becomes 0.5.
            return super.getInterpolation(Math.max(0, (input - 0.5f) * 2));
        }
    };
    public static final Interpolator endInterpolator = new AccelerateDecelerateInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // Input 0.25 becomes 0.5; it reaches 1 at input 0.5 and stays there.
            return super.getInterpolation(Math.min(1, input * 2));
        }
    };

    public final View host;
    public final ProgressRing ring;
    public final Animation animation;
    public boolean shrinking;
    /** Turns done, 0 to 4; with rotation it spreads the ring's turning over five cycles. */
    public float cycle;
    /**
     * Degrees by which draw turns the canvas about the bounds' centre; stop puts it back to 0.
     */
    public float rotation;

    public CircleProgressDrawable(View host, int[] colors, float radius, float strokeWidth) {
        this.host = host;
        ring = new ProgressRing(colors, radius, strokeWidth);
        animation = new ProgressRingAnimation(this, ring);
        // It repeats without end, each cycle starting again from time 0. Linear, so
        // interpolatedTime grows evenly with time.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new ProgressAnimationListener(this, ring));
    }

    /** The shrinking phase: the start trim closes on the end, the rotation goes on to the next step. */
    public void updateEndRing(float interpolatedTime, ProgressRing ring) {
        // arcLength over the circumference, a fraction of a turn, then passed through toRadians.
        // With radius 10 and arcLength 2.5 that is 2.5 / 62.83 = 0.0398, and about 0.000694 after
        // conversion.
        float minArc = (float) Math.toRadians(ring.arcLength / (2.0D * Math.PI * ring.radius));
        // rotationStart 1.0 gives floor(1.25) + 1 = 2, and 0.5 gives 1.
        float targetRotation = (float) (Math.floor(ring.rotationStart / 0.8F) + 1F);
        // Over time 0 to 1 the start trim runs from its offset to minArc short of the fixed end,
        // so the arc closes down to minArc.
        ring.startTrim = ring.startTrimOffset + (ring.endTrimOffset - minArc - ring.startTrimOffset) * interpolatedTime;
        ring.endTrim = ring.endTrimOffset;
        ring.rotationAngle = ring.rotationStart + (targetRotation - ring.rotationStart) * interpolatedTime;
        ring.updateRing();
    }

    @Override
    public void start() {
        // Reset before the duration is set and the animation started, so a run already going
        // begins again from time 0.
        animation.reset();
        // Unequal trims mean an arc is still drawn: it is shrunk first, in 666 ms. Otherwise the
        // ring is cleared and a full 1333 ms cycle runs.
        if (ring.endTrim != ring.startTrim) {
            shrinking = true;
            // Records the trims and rotation now drawn, the values updateEndRing interpolates
            // from.
            ring.setStartingPhase(true);
            animation.setDuration(666);
        } else {
            ring.reset();
            animation.setDuration(1333);
        }
        host.startAnimation(animation);
    }

    @Override
    public void stop() {
        // The animation is cleared before the ring is reset, so no later frame of it moves the
        // reset ring.
        host.clearAnimation();
        shrinking = false;
        rotation = 0;
        ring.reset();
    }

    @Override
    public boolean isRunning() {
        // True from the first frame until the animation ends; with INFINITE repeats it does not
        // end on its own.
        return animation.hasStarted() && !animation.hasEnded();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        // save and restore keep this rotation off whatever is drawn on the canvas afterwards.
        canvas.rotate(rotation, bounds.exactCenterX(), bounds.exactCenterY());
        ring.draw(canvas, bounds);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        ring.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        ring.paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always translucent, since the ring covers only part of its bounds.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * The arc: it runs from startTrim to endTrim (fractions of a turn), turned by rotationAngle;
     * the *Offset and rotationStart fields hold where the current cycle began.
     */
    public class ProgressRing {
        public final int[] colors;
        public final float radius;
        /** The stroke width, the shortest arc drawn. */
        public final float arcLength;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public int colorIndex;
        public float startTrim, endTrim, rotationAngle;
        public float startTrimOffset, endTrimOffset, rotationStart;

        public ProgressRing(int[] colors, float radius, float arcLength) {
            this.colors = colors;
            this.radius = radius;
            this.arcLength = arcLength;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            // With SQUARE caps each end reaches half a stroke width beyond its angle.
            paint.setStrokeWidth(arcLength);
        }

        /**
         * The starting phase is the shrinking of an arc left from before start(); entering it, the
         * cycle starts from where the arc is now. Leaving it changes nothing.
         */
        public void setStartingPhase(boolean starting) {
            if (starting) {
                startTrimOffset = startTrim;
                endTrimOffset = endTrim;
                rotationStart = rotationAngle;
            }
        }

        /** No arc, first colour. */
        public void reset() {
            colorIndex = 0;
            startTrim = endTrim = rotationAngle = 0;
            // The trims are equal after this, so the next start() takes the full-cycle branch.
            startTrimOffset = endTrimOffset = rotationStart = 0;
            updateRing();
        }

        public void updateRing() {
            // Only schedules a redraw; nothing is drawn here.
            invalidateSelf();
        }

        public void draw(Canvas canvas, Rect bounds) {
            // A square of side 2 × radius centred on the bounds, whatever their size.
            RectF arc = new RectF(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius,
                    bounds.exactCenterX() + radius, bounds.exactCenterY() + radius);
            // Fractions of a turn become degrees. startTrim 0.25 with rotationAngle 0.5 starts at
            // 270°, and endTrim 0.5 sweeps (0.5 − 0.25) × 360 = 90°.
            float startAngle = (startTrim + rotationAngle) * 360;
            float sweepAngle = (endTrim - startTrim) * 360;
            // colors must hold colorIndex; an empty array throws here, since reset sets the index
            // to 0.
            paint.setColor(colors[colorIndex]);
            canvas.drawArc(arc, startAngle, sweepAngle, false, paint);
        }
    }
}
