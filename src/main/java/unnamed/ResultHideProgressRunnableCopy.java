/*
 * Packages a call to ResultActivity.runHideProgressCopy with its activity as a Runnable, so the
 * call happens only when run is invoked and again on every later run.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultHideProgressRunnableCopy implements Runnable {
  private final ResultActivity activity;

  private ResultHideProgressRunnableCopy(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultHideProgressRunnableCopy(activity);
  }

  @Override
  public void run() {
    ResultActivity.runHideProgressCopy(activity);
  }
}
