/*
 * Holds an activity and calls ResultActivity.runShowResultPage with it whenever run is invoked.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultShowPageRunnable implements Runnable {
  private final ResultActivity activity;

  private ResultShowPageRunnable(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultShowPageRunnable(activity);
  }

  @Override
  public void run() {
    ResultActivity.runShowResultPage(activity);
  }
}
