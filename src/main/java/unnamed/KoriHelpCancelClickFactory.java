package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Click listener of the kori help button, while kori help is disabled, forwarded to RobotGameActivity.invokeKoriUsedOnce with the activity
 * captured at creation and the clicked view.
 */
public final class KoriHelpCancelClickFactory implements View.OnClickListener {
    private final RobotGameActivity activity;

    private KoriHelpCancelClickFactory(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(RobotGameActivity activity) {
        return new KoriHelpCancelClickFactory(activity);
    }

    @Override
    public void onClick(View view) {
        RobotGameActivity.invokeKoriUsedOnce(activity, view);
    }
}
