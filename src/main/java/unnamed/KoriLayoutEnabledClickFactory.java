package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Click listener of the kori layout, once kori help is enabled again, forwarded to RobotGameActivity.invokeBindKoriLayoutThird with the activity
 * captured at creation and the clicked view.
 */
public final class KoriLayoutEnabledClickFactory implements View.OnClickListener {
    private final RobotGameActivity activity;

    private KoriLayoutEnabledClickFactory(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(RobotGameActivity activity) {
        return new KoriLayoutEnabledClickFactory(activity);
    }

    @Override
    public void onClick(View view) {
        RobotGameActivity.invokeBindKoriLayoutThird(activity, view);
    }
}
