package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Clears the board for the next round of the activity. Calls RobotGameActivity.invokeResetRound with the activity captured at creation.
 */
public final class HideRoundTask implements Runnable {
    private final RobotGameActivity activity;

    private HideRoundTask(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(RobotGameActivity activity) {
        return new HideRoundTask(activity);
    }

    @Override
    public void run() {
        RobotGameActivity.invokeResetRound(activity);
    }
}
