package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Buys the kori help once the kori layout's pulse ends. Calls RobotGameActivity.invokeKoriPurchaseThird with the activity captured at creation.
 */
public final class KoriLayoutWobbleFactory implements Runnable {
    private final RobotGameActivity activity;

    private KoriLayoutWobbleFactory(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(RobotGameActivity activity) {
        return new KoriLayoutWobbleFactory(activity);
    }

    @Override
    public void run() {
        RobotGameActivity.invokeKoriPurchaseThird(activity);
    }
}
