/*
 * Stores an activity and hands it to ResultActivity.runPlayAgainCopy each time run is called, and
 * does nothing before that.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultPlayAgainRunnableCopy implements Runnable {
  private final ResultActivity activity;

  private ResultPlayAgainRunnableCopy(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultPlayAgainRunnableCopy(activity);
  }

  @Override
  public void run() {
    ResultActivity.runPlayAgainCopy(activity);
  }
}
