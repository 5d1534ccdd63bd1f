/*
 * Animator update listener that forwards each update's ValueAnimator and the activity given to
 * create into SplashActivity.onProgressEvent, keeping no state between updates.
 */
package unnamed;

import com.nineoldandroids.animation.ValueAnimator;

import ir.talbetro.ninjaquiz.ui.activity.SplashActivity;

/**
 * SplashActivity - Result listener
 */
public final class SplashResultListener implements ValueAnimator.AnimatorUpdateListener {
    private final SplashActivity activity;

    private SplashResultListener(SplashActivity activity) {
        this.activity = activity;
    }

    public static ValueAnimator.AnimatorUpdateListener create(SplashActivity activity) {
        return new SplashResultListener(activity);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator event) {
        SplashActivity.onProgressEvent(activity, event);
    }
}
