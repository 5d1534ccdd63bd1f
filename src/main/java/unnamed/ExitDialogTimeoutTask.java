package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Closes the activity's exit dialog when its time is up. Calls RobotGameActivity.invokeDismissExitDialog with the activity captured at creation.
 */
public final class ExitDialogTimeoutTask implements Runnable {
    private final RobotGameActivity activity;

    private ExitDialogTimeoutTask(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(RobotGameActivity activity) {
        return new ExitDialogTimeoutTask(activity);
    }

    @Override
    public void run() {
        RobotGameActivity.invokeDismissExitDialog(activity);
    }
}
