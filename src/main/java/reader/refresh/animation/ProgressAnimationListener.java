package reader.refresh.animation;

import android.view.animation.Animation;

public class ProgressAnimationListener implements Animation.AnimationListener{

    public final CircleProgressDrawable owner;
    public final CircleProgressDrawable.ProgressRing ring;

    public ProgressAnimationListener(CircleProgressDrawable owner, CircleProgressDrawable.ProgressRing ring) {
        this.owner = owner;
        this.ring = ring;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

        // On repeat the current trims and rotation become the new offsets,
        // the ring moves to its next color and the end trim restarts at the start trim

        ring.endTrimOffset = ring.endTrim;
        ring.startTrimOffset = ring.startTrim;
        ring.rotationStart = ring.rotationAngle;

        // Wraps the color index, so colors must not be empty or the modulo throws.
        ring.colorIndex = (ring.colorIndex + 1) % ring.colors.length;

        ring.endTrim = ring.startTrimOffset;
        ring.updateRing();

        // The first repeat after shrinking ends that phase and switches to the 1333 ms cycle.
        // Later repeats advance cycle instead.
        if (owner.shrinking) {
            owner.shrinking = false;
            animation.setDuration(1333L);
            ring.setStartingPhase(false);
        }

        else {
            // cycle stays within 0 to 4, so the owner's rotation cannot grow beyond 720 degrees.
            owner.cycle = (owner.cycle + 1.0F) % 5.0F;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // A fresh start begins the rotation from cycle 0.
        owner.cycle = 0;
    }
}
