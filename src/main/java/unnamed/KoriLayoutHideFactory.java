package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Buys the kori help once the kori layout's pulse ends. Calls RobotGameActivity.invokeKoriPurchase with the activity captured at creation.
 */
public final class KoriLayoutHideFactory implements Runnable {
    private final RobotGameActivity activity;

    private KoriLayoutHideFactory(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(RobotGameActivity activity) {
        return new KoriLayoutHideFactory(activity);
    }

    @Override
    public void run() {
        RobotGameActivity.invokeKoriPurchase(activity);
    }
}
