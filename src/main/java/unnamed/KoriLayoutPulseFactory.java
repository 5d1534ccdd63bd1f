package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Buys the kori help once the kori layout's pulse ends. Calls RobotGameActivity.invokeKoriPurchaseSecond with the activity captured at creation.
 */
public final class KoriLayoutPulseFactory implements Runnable {
    private final RobotGameActivity activity;

    private KoriLayoutPulseFactory(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(RobotGameActivity activity) {
        return new KoriLayoutPulseFactory(activity);
    }

    @Override
    public void run() {
        RobotGameActivity.invokeKoriPurchaseSecond(activity);
    }
}
