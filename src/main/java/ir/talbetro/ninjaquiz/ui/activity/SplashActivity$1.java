package ir.talbetro.ninjaquiz.ui.activity;

/**
 * The activity's connection listener under its compiled name, which SplashRunnableFirst names:
 * its retry loads the splash data again.
 */
public class SplashActivity$1 {

    public static void notifyActivity(SplashActivity activity) {
        activity.retryLoad();
    }
}
