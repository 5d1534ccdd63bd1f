/*
 * Holds an activity and calls ResultActivity.runShowResultPageCopy with it whenever run is
 * invoked.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultShowPageRunnableCopy implements Runnable {
  private final ResultActivity activity;

  private ResultShowPageRunnableCopy(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultShowPageRunnableCopy(activity);
  }

  @Override
  public void run() {
    ResultActivity.runShowResultPageCopy(activity);
  }
}
