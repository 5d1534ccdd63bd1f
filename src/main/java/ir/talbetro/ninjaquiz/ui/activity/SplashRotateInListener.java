package ir.talbetro.ninjaquiz.ui.activity;

/**
 * The spinner's RotateIn listener, which SplashRotateInEndRunnable calls: the end of the intro lets
 * the splash move on.
 */
public class SplashRotateInListener {
    final SplashActivity activity;

    SplashRotateInListener(SplashActivity activity) {
        this.activity = activity;
    }

    public static void allowProceed(SplashRotateInListener owner) {
        owner.activity.canProceed = true;
    }
}
