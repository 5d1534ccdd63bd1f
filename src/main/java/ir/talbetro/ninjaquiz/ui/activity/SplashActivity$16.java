package ir.talbetro.ninjaquiz.ui.activity;

/**
 * The spinner's RotateIn listener under its compiled name, which SplashRunnableSixteen names: the
 * end of the intro lets the splash move on.
 */
public class SplashActivity$16 {
    final SplashActivity activity;

    SplashActivity$16(SplashActivity activity) {
        this.activity = activity;
    }

    public static void runCallback(SplashActivity$16 owner) {
        owner.activity.canProceed = true;
    }
}
