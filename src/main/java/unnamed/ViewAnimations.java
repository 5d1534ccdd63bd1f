/*
 * Static helpers that build property animations on a View: a shrink with fade, an endless blink,
 * and pop-in scaling. pulseScale, fadeOut and blink use the platform animators and start them at
 * once. popIn and popInCentered use the nineoldandroids animators and return unstarted sets for
 * the caller to start.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public class ViewAnimations {

    /**
     * Runs the scale keyframes 1.2, 1, 0.6 and 0.4 together with the fade for 500 ms. The view
     * ends at scale 0.4 and alpha 0 and is not restored.
     */
    public static AnimatorSet pulseScale(View myView) {

        // Objects needed for animations
        AnimatorSet scaleDown2 = new AnimatorSet();
        scaleDown2.playTogether(ObjectAnimator.ofFloat(myView, "scaleX", 1.2f, 1f, 0.6f, 0.4f),
                ObjectAnimator.ofFloat(myView, "scaleY", 1.2f, 1f, 0.6f, 0.4f));
        scaleDown2.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleDown2.setDuration(500);
        fadeOut(myView, 500);
        scaleDown2.start();
        return scaleDown2;
    }

    public static void fadeOut(View view, int duration) {
        // Fade it out
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha",
                0.8f, 0f);
        fadeOut.setDuration(duration);
        fadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeOut.start();
    }

    /**
     * Blinking means alpha value fluctuating constantly
     *
     * @param view The `View` instance to be blinked
     * @return The `ObjectAnimator` instance that controls the animation
     */
    public static ObjectAnimator blink(View view) {

        ObjectAnimator blinkAnimation =
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0.25f);
        blinkAnimation.setDuration(500);
        // REVERSE with INFINITE plays 1 to 0.25 and back, each leg 500 ms, until the returned
        // animator is cancelled.
        blinkAnimation.setRepeatMode(ValueAnimator.REVERSE);
        blinkAnimation.setRepeatCount(ValueAnimator.INFINITE);
        blinkAnimation.start();
        return blinkAnimation;
    }

    public static com.nineoldandroids.animation.AnimatorSet popIn(final View view){
        // the view becomes visible once the animation starts
        // We have to set pivots first
        view.setPivotX(view.getWidth() / 2.0f);
        view.setPivotY(view.getHeight());
        com.nineoldandroids.animation.AnimatorSet set = new com.nineoldandroids.animation.AnimatorSet();
        set.playTogether(com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "scaleY", 0, 1.f),
                com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "scaleX", 0, 1.f));
        set.setDuration(530);
        set.setInterpolator(new OvershootInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });

        return set;
    }

    public static com.nineoldandroids.animation.AnimatorSet popInCentered(final View view){
        com.nineoldandroids.animation.AnimatorSet set = popIn(view);
        // Overrides the pivots that popIn just set, moving them to the centre so the view grows
        // outward from its middle.
        view.setPivotY(view.getHeight() / 2.0f);
        view.setPivotX(view.getWidth() / 2.0f);
        return set;
    }
}
