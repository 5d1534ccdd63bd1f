package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SplashActivity;
import ir.talbetro.ninjaquiz.ui.activity.SplashConnectionListener;

/**
 * SplashActivity - Runnable
 */
public final class SplashRetryLoadRunnable implements Runnable {
    private final SplashActivity activity;

    private SplashRetryLoadRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SplashActivity activity) {
        // Each call returns a new instance bound to the given activity.
        return new SplashRetryLoadRunnable(activity);
    }

    @Override
    public void run() {
        // Passes the captured activity to SplashConnectionListener.invokeRetryLoad and does nothing
        // else when run.
        SplashConnectionListener.invokeRetryLoad(activity);
    }
}
