package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SplashActivity$11;

/**
 * SplashActivity - Runnable
 */
public final class SplashRunnableEleven implements Runnable {
    /**
     * Holds no state, so one shared instance serves every caller and getInstance never allocates.
     */
    private static final SplashRunnableEleven INSTANCE = new SplashRunnableEleven();

    private SplashRunnableEleven() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        SplashActivity$11.onComplete();
    }
}
