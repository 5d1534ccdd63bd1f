package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.RobotGameActivity;

/**
 * Click listener of the kori layout, once kori help is enabled again, forwarded to RobotGameActivity.invokeBindKoriLayoutThird with the activity
 * captured at creation and the clicked view.
 */
public final class KoriLayoutClickFactory2 implements View.OnClickListener {
    private final RobotGameActivity activity;

    private KoriLayoutClickFactory2(RobotGameActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(RobotGameActivity activity) {
        return new KoriLayoutClickFactory2(activity);
    }

    @Override
    public void onClick(View view) {
        RobotGameActivity.invokeBindKoriLayoutThird(activity, view);
    }
}
