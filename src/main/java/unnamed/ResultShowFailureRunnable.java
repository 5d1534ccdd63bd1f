/*
 * Holds an activity and calls ResultActivity.runShowFailure with it whenever run is invoked.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultShowFailureRunnable implements Runnable {
  private final ResultActivity activity;

  private ResultShowFailureRunnable(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultShowFailureRunnable(activity);
  }

  @Override
  public void run() {
    ResultActivity.runShowFailure(activity);
  }
}
