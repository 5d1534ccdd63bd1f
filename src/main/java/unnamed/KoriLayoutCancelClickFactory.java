package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Click listener of the kori layout, while kori help is disabled, forwarded to RobotGameActivity.invokeKoriUsedAgain with the activity
 * captured at creation and the clicked view.
 */
public final class KoriLayoutCancelClickFactory implements View.OnClickListener {
    private final RobotGameActivity activity;

    private KoriLayoutCancelClickFactory(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(RobotGameActivity activity) {
        return new KoriLayoutCancelClickFactory(activity);
    }

    @Override
    public void onClick(View view) {
        RobotGameActivity.invokeKoriUsedAgain(activity, view);
    }
}
