/*
 * Plays the splash logo's pop-in sound through SplashLogoPopInListener.playPopInSound each time it
 * runs; it holds no state, so one shared instance serves every caller.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SplashLogoPopInListener;

/**
 * SplashActivity - Runnable
 */
public final class SplashPopInSoundRunnable implements Runnable {
    private static final SplashPopInSoundRunnable INSTANCE = new SplashPopInSoundRunnable();

    private SplashPopInSoundRunnable() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        SplashLogoPopInListener.playPopInSound();
    }
}
