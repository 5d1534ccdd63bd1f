package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Click listener of the kori layout forwarded to RobotGameActivity.invokeBindKoriLayoutFirst with the activity
 * captured at creation and the clicked view.
 */
public final class KoriLayoutClickFactory implements View.OnClickListener {
    private final RobotGameActivity activity;

    private KoriLayoutClickFactory(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(RobotGameActivity activity) {
        return new KoriLayoutClickFactory(activity);
    }

    @Override
    public void onClick(View view) {
        RobotGameActivity.invokeBindKoriLayoutFirst(activity, view);
    }
}
