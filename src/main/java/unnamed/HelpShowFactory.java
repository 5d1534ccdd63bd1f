package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Buys the regular help once the help layout's pulse ends. Calls RobotGameActivity.invokeRegularPurchaseRetry with the activity captured at creation.
 */
public final class HelpShowFactory implements Runnable {
    private final RobotGameActivity activity;

    private HelpShowFactory(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(RobotGameActivity activity) {
        return new HelpShowFactory(activity);
    }

    @Override
    public void run() {
        RobotGameActivity.invokeRegularPurchaseRetry(activity);
    }
}
