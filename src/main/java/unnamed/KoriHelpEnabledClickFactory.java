package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Click listener of the kori help button, once kori help is enabled again, forwarded to RobotGameActivity.invokeBindKoriLayoutFourth with the activity
 * captured at creation and the clicked view.
 */
public final class KoriHelpEnabledClickFactory implements View.OnClickListener {
    private final RobotGameActivity activity;

    private KoriHelpEnabledClickFactory(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(RobotGameActivity activity) {
        return new KoriHelpEnabledClickFactory(activity);
    }

    @Override
    public void onClick(View view) {
        RobotGameActivity.invokeBindKoriLayoutFourth(activity, view);
    }
}
