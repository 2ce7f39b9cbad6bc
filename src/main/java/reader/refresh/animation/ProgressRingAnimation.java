package reader.refresh.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ProgressRingAnimation extends Animation {

    public final CircleProgressDrawable owner;
    public final CircleProgressDrawable.ProgressRing ring;

    public ProgressRingAnimation(CircleProgressDrawable owner, CircleProgressDrawable.ProgressRing ring) {
        this.owner = owner;
        this.ring = ring;
    }

    /**
     * While the owner is shrinking, delegates to its end-ring update; otherwise
     * moves the ring's start and end trims and rotation from their offsets
     * according to the interpolated time, then updates the owner's rotation.
     */
    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {

        if (owner.shrinking) {
            owner.updateEndRing(interpolatedTime, ring);
        }

        else {
            float minArc = (float) Math.toRadians(ring.arcLength / (2.0D * Math.PI * ring.radius));

            float currentStartTrim = ring.startTrimOffset;
            float currentEndTrim = ring.endTrimOffset;
            final float startAngle = ring.rotationStart;

            // Over one cycle (interpolatedTime 0 to 1), the start trim moves up to 0.8 minus minArc
            // past its offset and the end trim up to 0.8.
            float startTrim = currentStartTrim + (0.8F - minArc)
                    * CircleProgressDrawable.startInterpolator.getInterpolation(interpolatedTime);
            float endTrim = currentEndTrim + 0.8F
                    * CircleProgressDrawable.endInterpolator.getInterpolation(interpolatedTime);

            // trims a full turn or more apart: start follows just past the end
            if (Math.abs(startTrim - endTrim) >= 1.0F) {
                startTrim = endTrim + 0.5F;
            }

            // Start, end and rotation are each written before their own updateRing call.
            ring.startTrim = startTrim;
            ring.updateRing();

            ring.endTrim = endTrim;
            ring.updateRing();

            // One cycle adds 0.25 to the ring rotation.
            ring.rotationAngle = startAngle + 0.25F * interpolatedTime;
            ring.updateRing();

            // cycle / 5 * 720 equals cycle * 144, so each cycle continues where the last one
            // stopped. For example, cycle 2 at interpolatedTime 0.5 gives 72 + 288 = 360 degrees.
            owner.rotation = 144.0F * interpolatedTime + (owner.cycle / 5F) * 720.0F;
            owner.invalidateSelf();
        }
    }
}
