/*
 * Runnable that calls SplashActivity.continueStartup with the activity captured by create; the
 * private constructor makes create the only entry point.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SplashActivity;

/**
 * SplashActivity - Runnable
 */
public final class SplashContinueRunnable implements Runnable {
    private final SplashActivity activity;

    private SplashContinueRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SplashActivity activity) {
        return new SplashContinueRunnable(activity);
    }

    @Override
    public void run() {
        SplashActivity.continueStartup(activity);
    }
}
