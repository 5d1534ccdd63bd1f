/*
 * Stores an activity and hands it to ResultActivity.runPlayAgain each time run is called.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultPlayAgainRunnable implements Runnable {
  private final ResultActivity activity;

  private ResultPlayAgainRunnable(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultPlayAgainRunnable(activity);
  }

  @Override
  public void run() {
    ResultActivity.runPlayAgain(activity);
  }
}
