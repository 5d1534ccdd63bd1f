/*
 * Runnable that pairs a SplashActivity with a SplashResponse captured by create and delivers both
 * to SplashActivity.handleSplashResponse when run; the same response object is passed each time it
 * runs.
 */
package unnamed;

import ir.talbetro.ninjaquiz.model.rest.SplashResponse;
import ir.talbetro.ninjaquiz.ui.activity.SplashActivity;

/**
 * SplashActivity - Runnable
 */
public final class SplashResponseRunnable implements Runnable {
    private final SplashActivity activity;
    private final SplashResponse response;

    private SplashResponseRunnable(SplashActivity activity, SplashResponse response) {
        this.activity = activity;
        this.response = response;
    }

    public static Runnable create(SplashActivity activity, SplashResponse response) {
        return new SplashResponseRunnable(activity, response);
    }

    @Override
    public void run() {
        SplashActivity.handleSplashResponse(activity, response);
    }
}
