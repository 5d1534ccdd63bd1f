/*
 * Defers ResultActivity.runSendResults for one activity behind the Runnable interface, and each
 * run repeats the call.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultSendRunnable implements Runnable {
  private final ResultActivity activity;

  private ResultSendRunnable(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultSendRunnable(activity);
  }

  @Override
  public void run() {
    ResultActivity.runSendResults(activity);
  }
}
