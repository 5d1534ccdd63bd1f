/*
 * Wraps a call to ResultActivity.runGoHomeCopy for one activity in a Runnable, and nothing is
 * called until run is invoked.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultGoHomeRunnableCopy implements Runnable {
  private final ResultActivity activity;

  private ResultGoHomeRunnableCopy(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultGoHomeRunnableCopy(activity);
  }

  @Override
  public void run() {
    ResultActivity.runGoHomeCopy(activity);
  }
}
