package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Click listener of the time help layout forwarded to RobotGameActivity.invokeBindTimeLayoutFirst with the activity
 * captured at creation and the clicked view.
 */
public final class TimeHelpLayoutClickFactory implements View.OnClickListener {
    private final RobotGameActivity activity;

    private TimeHelpLayoutClickFactory(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(RobotGameActivity activity) {
        return new TimeHelpLayoutClickFactory(activity);
    }

    @Override
    public void onClick(View view) {
        RobotGameActivity.invokeBindTimeLayoutFirst(activity, view);
    }
}
