package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Click listener of the help layout forwarded to RobotGameActivity.invokeBindHelpLayoutFirst with the activity
 * captured at creation and the clicked view.
 */
public final class HelpLayoutClickFactory implements View.OnClickListener {
    private final RobotGameActivity activity;

    private HelpLayoutClickFactory(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(RobotGameActivity activity) {
        return new HelpLayoutClickFactory(activity);
    }

    @Override
    public void onClick(View view) {
        RobotGameActivity.invokeBindHelpLayoutFirst(activity, view);
    }
}
