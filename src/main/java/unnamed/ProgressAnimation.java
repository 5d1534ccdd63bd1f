/*
 * Animates a MagicProgressCircle's percent from one value to another with acceleration.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.liulishuo.magicprogresswidget.MagicProgressCircle;

public class ProgressAnimation extends Animation {

    private MagicProgressCircle circle;
    private MagicProgressCircle otherCircle;
    private int durationSeconds;
    private float endPercent;
    private float startPercent;

    public ProgressAnimation(MagicProgressCircle progressBar, final MagicProgressCircle view, int duration,  float from, float to) {
        circle = progressBar;
        otherCircle = view;
        durationSeconds = duration / 1000;
        endPercent = to;
        startPercent = from;
        // Sets the start value at once so the circle shows it before the first frame.
        circle.setPercent(startPercent);
        setDuration(duration);
        setInterpolator(progressBar.getContext(), android.R.anim.accelerate_interpolator);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // From 0.2 to 0.8, an eased time of 0.5 gives 0.5. The accelerate interpolator keeps early
        // times small, so most of the change comes late.
        float newPercent = (endPercent - startPercent) * interpolatedTime + startPercent;
        circle.setPercent(newPercent);
    }

}
