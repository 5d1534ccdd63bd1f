package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SplashActivity;
import ir.talbetro.ninjaquiz.ui.activity.SplashActivity$1;

/**
 * SplashActivity - Runnable
 */
public final class SplashRunnableFirst implements Runnable {
    private final SplashActivity activity;

    private SplashRunnableFirst(SplashActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SplashActivity activity) {
        // Each call returns a new instance bound to the given activity.
        return new SplashRunnableFirst(activity);
    }

    @Override
    public void run() {
        // Passes the captured activity to SplashActivity$1.notifyActivity and does nothing else
        // when run.
        SplashActivity$1.notifyActivity(activity);
    }
}
