/*
 * Runnable that holds an activity, two strings and a follow-up Runnable, all fixed at creation,
 * and passes all four to SplashActivity.showMessage when run, so the message is shown only when
 * the runnable executes, not when it is created.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SplashActivity;

/**
 * SplashActivity - Runnable
 */
public final class SplashDelayedRunnable implements Runnable {
    private final SplashActivity activity;
    private final String text;
    private final String subtitle;
    private final Runnable callback;

    private SplashDelayedRunnable(SplashActivity activity, String text, String subtitle, Runnable callback) {
        this.activity = activity;
        this.text = text;
        this.subtitle = subtitle;
        this.callback = callback;
    }

    public static Runnable create(SplashActivity activity, String text, String subtitle, Runnable callback) {
        return new SplashDelayedRunnable(activity, text, subtitle, callback);
    }

    @Override
    public void run() {
        SplashActivity.showMessage(activity, text, subtitle, callback);
    }
}
