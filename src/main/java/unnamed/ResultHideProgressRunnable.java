/*
 * Holds an activity and, when run, passes it to ResultActivity.runHideProgress, while creating the
 * object by itself calls nothing.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultHideProgressRunnable implements Runnable {
  private final ResultActivity activity;

  private ResultHideProgressRunnable(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultHideProgressRunnable(activity);
  }

  @Override
  public void run() {
    ResultActivity.runHideProgress(activity);
  }
}
