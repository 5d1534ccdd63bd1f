package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Buys the kori help once the kori layout's pulse ends. Calls RobotGameActivity.invokeKoriPurchaseFourth with the activity captured at creation.
 */
public final class KoriHelpHideFactory implements Runnable {
    private final RobotGameActivity activity;

    private KoriHelpHideFactory(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(RobotGameActivity activity) {
        return new KoriHelpHideFactory(activity);
    }

    @Override
    public void run() {
        RobotGameActivity.invokeKoriPurchaseFourth(activity);
    }
}
