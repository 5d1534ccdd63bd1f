/*
 * Wraps a call to ResultActivity.runShowCoinDialog for one activity, made only when run is
 * invoked.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultShowCoinDialogRunnable implements Runnable {
  private final ResultActivity activity;

  private ResultShowCoinDialogRunnable(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultShowCoinDialogRunnable(activity);
  }

  @Override
  public void run() {
    ResultActivity.runShowCoinDialog(activity);
  }
}
