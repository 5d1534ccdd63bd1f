package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Click listener of the kori help button forwarded to RobotGameActivity.invokeBindKoriLayoutSecond with the activity
 * captured at creation and the clicked view.
 */
public final class KoriHelpClickFactory implements View.OnClickListener {
    private final RobotGameActivity activity;

    private KoriHelpClickFactory(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(RobotGameActivity activity) {
        return new KoriHelpClickFactory(activity);
    }

    @Override
    public void onClick(View view) {
        RobotGameActivity.invokeBindKoriLayoutSecond(activity, view);
    }
}
