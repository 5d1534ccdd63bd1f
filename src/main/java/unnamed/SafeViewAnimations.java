/*
 * Runs short NineOldAndroids property animations on a View: scale-and-fade hiding and showing,
 * scale pulses, a rotation wiggle, a scroll, and a combined scale and rotation burst. Each call
 * builds its own AnimatorSet or ObjectAnimator and starts it at once, except
 * createScaleInAnimator, which returns its set unstarted. No state is shared between calls.
 * Follow-up work such as visibility changes, the caller's Runnable or the rotation reset runs in
 * listener callbacks, and every such callback catches and prints exceptions instead of throwing
 * them.
 */
package unnamed;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class SafeViewAnimations {
    public static void scaleOutAndHide(final View view) {
        AnimatorSet animationBuilder = new AnimatorSet();
        // Alpha has only one value, so it fades from its current level to 0 while the scale
        // shrinks from 1 to 0.25 over 120 ms.
        animationBuilder.playTogether(ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 0.25f}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 0.25f}), ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f}));
        animationBuilder.setDuration(120L);
        animationBuilder.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    // Runs after the fade and leaves scale at 0.25 and alpha at 0; INVISIBLE keeps
                    // the view's layout space.
                    view.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        animationBuilder.start();
    }

    public static void scaleInAndShow(final View view) {
        AnimatorSet animationBuilder = new AnimatorSet();
        // Scale restarts at 0.25 and alpha rises from its current level to 1, which undoes what
        // scaleOutAndHide leaves behind.
        animationBuilder.playTogether(ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.25f, 1.0f}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.25f, 1.0f}), ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f}));
        animationBuilder.setDuration(120L);
        animationBuilder.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                try {
                    // The view is made visible at the start so that the growth can be seen.
                    view.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        animationBuilder.start();
    }

    /**
     * Builds the same animation as scaleInAndShow but with no duration, listener or visibility
     * change; the caller starts it and handles visibility.
     */
    public static AnimatorSet createScaleInAnimator(final View view) {
        AnimatorSet animationBuilder = new AnimatorSet();
        animationBuilder.playTogether(ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.25f, 1.0f}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.25f, 1.0f}), ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f}));
        return animationBuilder;
    }

    public static void pulse(final View view, final Runnable runnable) {
        try {
            AnimatorSet animationBuilder = new AnimatorSet();
            // Scale dips to 0.7 and returns to 1 over 200 ms, and the Runnable, if not null, runs
            // at the end.
            animationBuilder.playTogether(ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 0.7f, 1.0f}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 0.7f, 1.0f}));
            animationBuilder.setDuration(200L);
            animationBuilder.setInterpolator(new AccelerateDecelerateInterpolator());
            animationBuilder.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        if (runnable != null) {
                            runnable.run();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            animationBuilder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pulseAfterDelay(final View view, int i, final Runnable runnable) {
        // i becomes the start delay and the duration is fixed at 400 ms. For example,
        // pulseAfterDelay(v, 100, r) pulses from 100 ms to 500 ms after the call.
        pulseWithDuration(view, 400, i, runnable);
    }

    /**
     * i is the duration and i2 is the start delay, both in milliseconds; the scale dips only to
     * 0.95.
     */
    public static void pulseWithDuration(final View view, int i, int i2, final Runnable runnable) {
        try {
            AnimatorSet animationBuilder = new AnimatorSet();
            animationBuilder.playTogether(ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 0.95f, 1.0f}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 0.95f, 1.0f}));
            animationBuilder.setDuration(i);
            animationBuilder.setStartDelay((long) i2);
            animationBuilder.setInterpolator(new AccelerateDecelerateInterpolator());
            animationBuilder.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        if (runnable != null) {
                            runnable.run();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            animationBuilder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 1 s, then dips to 0.8 and back over 500 ms, so the Runnable runs about 1.5 s after the
     * call.
     */
    public static void wobble(final View view, final Runnable runnable) {
        try {
            AnimatorSet animationBuilder = new AnimatorSet();
            animationBuilder.playTogether(ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 0.8f, 1.0f}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 0.8f, 1.0f}));
            animationBuilder.setDuration(500L);
            animationBuilder.setStartDelay(1000L);
            animationBuilder.setInterpolator(new AccelerateDecelerateInterpolator());
            animationBuilder.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        if (runnable != null) {
                            runnable.run();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            animationBuilder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * f is the pivot Y in pixels, and z chooses an endless swing instead of a finite one. Returns
     * null when view is null or setup throws; otherwise it returns the started animator, which the
     * caller must cancel to stop an endless swing.
     */
    public static ObjectAnimator wiggleRotation(final View view, float f, boolean z) {
        ObjectAnimator propertyAnimator = null;
        if (view != null) {
            try {
                view.setPivotX(((float) view.getWidth()) / 2.0f);
                view.setPivotY(f);
                ObjectAnimator animator;
                if (z) {
                    animator = ObjectAnimator.ofFloat(view, "rotation", new float[]{-1.5f, 1.5f});
                    // A repeat count of -1 repeats forever, and mode 2 reverses each pass, so the
                    // view swings between -1.5 and 1.5 degrees.
                    animator.setRepeatCount(-1);
                    animator.setRepeatMode(2);
                } else {
                    animator = ObjectAnimator.ofFloat(view, "rotation", new float[]{-1.5f, 1.5f});
                    // Five repeats give six 600 ms passes, 3.6 s in total, ending back at -1.5
                    // degrees after the last reverse pass.
                    animator.setRepeatCount(5);
                    animator.setRepeatMode(2);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            try {
                                // With only one value, this rotates from wherever the swing
                                // stopped back to 0 over 300 ms.
                                ObjectAnimator resetAnimator = ObjectAnimator.ofFloat(view, "rotation", new float[]{0.0f});
                                resetAnimator.setDuration(300L);
                                resetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                resetAnimator.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                animator.setDuration(600L);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
                propertyAnimator = animator;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return propertyAnimator;
    }

    /**
     * Animates the view's horizontal scroll position to the given value.
     */
    public static void scrollHorizontally(View view, int i) {
        try {
            // A single target means the scroll starts from the current scrollX and runs 400 ms
            // with deceleration.
            ObjectAnimator animator = ObjectAnimator.ofInt(view, "scrollX", new int[]{i}).setDuration(400L);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * i serves as both the start delay and the duration, and f is the peak scale. Returns null for
     * a null view or a failed setup.
     */
    public static AnimatorSet celebrate(final View view, int i, float f, final Runnable runnable) {
        AnimatorSet builder = null;
        if (view != null) {
            try {
                // Centers the pivot so that scaling and rotation stay in place.
                view.setPivotX(((float) view.getWidth()) / 2.0f);
                view.setPivotY(((float) view.getHeight()) / 2.0f);
                builder = new AnimatorSet();
                // Scale rises from 0.9 through f and back down to 0.9, so the view ends at 0.9.
                // Rotation shakes by 4 degrees each way and ends at 0.
                builder.playTogether(ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.9f, 1.1f, 1.2f, f, f, 1.2f, 1.1f, 0.9f}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.9f, 1.1f, 1.2f, f, f, 1.2f, 1.1f, 0.9f}), ObjectAnimator.ofFloat(view, "rotation", new float[]{0.0f, -4.0f, -4.0f, 4.0f, -4.0f, 4.0f, -4.0f, 4.0f, -4.0f, 0.0f}));
                builder.setInterpolator(new AccelerateDecelerateInterpolator());
                builder.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        try {
                            if (runnable != null) {
                                runnable.run();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // With i = 500, the burst starts 500 ms after the call and ends at about 1 s,
                // which is when the Runnable runs.
                builder.setStartDelay((long) i);
                builder.setDuration(i).start();
            } catch (Exception e2) {
                e2.printStackTrace();
                // Discards a partly built set, so a failure always returns null.
                builder = null;
            }
        }
        return builder;
    }
}
