/*
 * Runnable that calls SplashActivity.retryStartup with the activity captured by create; the
 * private constructor blocks building one directly.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SplashActivity;

/**
 * SplashActivity - Runnable
 */
public final class SplashRetryRunnable implements Runnable {
    private final SplashActivity activity;

    private SplashRetryRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SplashActivity activity) {
        return new SplashRetryRunnable(activity);
    }

    @Override
    public void run() {
        SplashActivity.retryStartup(activity);
    }
}
