package ir.talbetro.ninjaquiz.ui.activity;

import unnamed.DismissCallback;
import unnamed.ResultRunnable23;

/**
 * Closing one achievement dialog shows the next one.
 */
public class ResultActivity$19 implements DismissCallback {

    final ResultActivity activity;
    final int next;

    ResultActivity$19(ResultActivity activity, int next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void onDismiss() {
        activity.handler.post(ResultRunnable23.create(this));
    }

    public static void runResultTask23(ResultActivity$19 owner) {
        owner.activity.showAchievement(owner.next);
    }
}
