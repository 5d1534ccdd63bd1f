package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SplashRotateInListener;

/**
 * SplashActivity - Runnable
 */
public final class SplashRotateInEndRunnable implements Runnable {
    /**
     * The owner is captured, not the activity. allowProceed receives exactly that instance.
     */
    private final SplashRotateInListener owner;

    private SplashRotateInEndRunnable(SplashRotateInListener owner) {
        this.owner = owner;
    }

    public static Runnable create(SplashRotateInListener owner) {
        return new SplashRotateInEndRunnable(owner);
    }

    @Override
    public void run() {
        SplashRotateInListener.allowProceed(owner);
    }
}
