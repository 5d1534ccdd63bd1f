package ir.talbetro.ninjaquiz.ui.activity;

/**
 * The activity's connection listener, which SplashRetryLoadRunnable calls: its retry loads the
 * splash data again.
 */
public class SplashConnectionListener {

    public static void invokeRetryLoad(SplashActivity activity) {
        activity.retryLoad();
    }
}
