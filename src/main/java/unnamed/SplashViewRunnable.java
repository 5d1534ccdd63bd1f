/*
 * Runnable that keeps a SplashActivity and a View from create and passes both to
 * SplashActivity.onViewReady when run, deferring that call until the runnable executes.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.SplashActivity;

/**
 * SplashActivity - Runnable
 */
public final class SplashViewRunnable implements Runnable {
    private final SplashActivity activity;
    private final View view;

    private SplashViewRunnable(SplashActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public static Runnable create(SplashActivity activity, View view) {
        return new SplashViewRunnable(activity, view);
    }

    @Override
    public void run() {
        SplashActivity.onViewReady(activity, view);
    }
}
