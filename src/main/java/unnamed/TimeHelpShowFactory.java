package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Buys the time help once the time help layout's pulse ends. Calls RobotGameActivity.invokeTimePurchase with the activity captured at creation.
 */
public final class TimeHelpShowFactory implements Runnable {
    private final RobotGameActivity activity;

    private TimeHelpShowFactory(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(RobotGameActivity activity) {
        return new TimeHelpShowFactory(activity);
    }

    @Override
    public void run() {
        RobotGameActivity.invokeTimePurchase(activity);
    }
}
