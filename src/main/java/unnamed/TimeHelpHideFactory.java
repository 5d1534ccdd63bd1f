package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Buys the time help once the time help layout's pulse ends. Calls RobotGameActivity.invokeTimePurchaseRetry with the activity captured at creation.
 */
public final class TimeHelpHideFactory implements Runnable {
    private final RobotGameActivity activity;

    private TimeHelpHideFactory(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(RobotGameActivity activity) {
        return new TimeHelpHideFactory(activity);
    }

    @Override
    public void run() {
        RobotGameActivity.invokeTimePurchaseRetry(activity);
    }
}
