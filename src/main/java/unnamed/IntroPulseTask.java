package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Fades the activity's timer in after the intro. Calls RobotGameActivity.invokeShowTimerContainer with the activity captured at creation.
 */
public final class IntroPulseTask implements Runnable {
    private final RobotGameActivity activity;

    private IntroPulseTask(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(RobotGameActivity activity) {
        return new IntroPulseTask(activity);
    }

    @Override
    public void run() {
        RobotGameActivity.invokeShowTimerContainer(activity);
    }
}
