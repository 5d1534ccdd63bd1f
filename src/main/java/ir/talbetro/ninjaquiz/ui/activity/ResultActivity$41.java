package ir.talbetro.ninjaquiz.ui.activity;

import unnamed.DialogCallback;
import unnamed.ResultRunnable25;

/**
 * The coin dialog closed; the achievements of the result follow.
 */
public class ResultActivity$41 extends DialogCallback {

    final ResultActivity activity;

    ResultActivity$41(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.handler.post(ResultRunnable25.create(this));
    }

    public static void runResultTask25(ResultActivity$41 owner) {
        owner.activity.showAchievements();
    }
}
