package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Click listener of the regular help button forwarded to RobotGameActivity.invokeBindHelpLayoutSecond with the activity
 * captured at creation and the clicked view.
 */
public final class RegularHelpClickFactory implements View.OnClickListener {
    private final RobotGameActivity activity;

    private RegularHelpClickFactory(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(RobotGameActivity activity) {
        return new RegularHelpClickFactory(activity);
    }

    @Override
    public void onClick(View view) {
        RobotGameActivity.invokeBindHelpLayoutSecond(activity, view);
    }
}
