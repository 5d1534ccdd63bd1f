package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Buys the regular help once the help layout's pulse ends. Calls RobotGameActivity.invokeRegularPurchase with the activity captured at creation.
 */
public final class HelpHideFactory implements Runnable {
    private final RobotGameActivity activity;

    private HelpHideFactory(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(RobotGameActivity activity) {
        return new HelpHideFactory(activity);
    }

    @Override
    public void run() {
        RobotGameActivity.invokeRegularPurchase(activity);
    }
}
