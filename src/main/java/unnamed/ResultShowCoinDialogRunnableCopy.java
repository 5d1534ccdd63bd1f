/*
 * Wraps a call to ResultActivity.runShowCoinDialogCopy for one activity, made only when run is
 * invoked, and again on each later run.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultShowCoinDialogRunnableCopy implements Runnable {
  private final ResultActivity activity;

  private ResultShowCoinDialogRunnableCopy(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultShowCoinDialogRunnableCopy(activity);
  }

  @Override
  public void run() {
    ResultActivity.runShowCoinDialogCopy(activity);
  }
}
