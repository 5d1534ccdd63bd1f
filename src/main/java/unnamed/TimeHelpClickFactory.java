package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Click listener of the time help button forwarded to RobotGameActivity.invokeBindTimeLayoutSecond with the activity
 * captured at creation and the clicked view.
 */
public final class TimeHelpClickFactory implements View.OnClickListener {
    private final RobotGameActivity activity;

    private TimeHelpClickFactory(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(RobotGameActivity activity) {
        return new TimeHelpClickFactory(activity);
    }

    @Override
    public void onClick(View view) {
        RobotGameActivity.invokeBindTimeLayoutSecond(activity, view);
    }
}
