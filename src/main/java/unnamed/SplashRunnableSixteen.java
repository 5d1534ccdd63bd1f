package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SplashActivity$16;

/**
 * SplashActivity - Runnable
 */
public final class SplashRunnableSixteen implements Runnable {
    /**
     * The owner is captured, not the activity. runCallback receives exactly that instance.
     */
    private final SplashActivity$16 owner;

    private SplashRunnableSixteen(SplashActivity$16 owner) {
        this.owner = owner;
    }

    public static Runnable create(SplashActivity$16 owner) {
        return new SplashRunnableSixteen(owner);
    }

    @Override
    public void run() {
        SplashActivity$16.runCallback(owner);
    }
}
