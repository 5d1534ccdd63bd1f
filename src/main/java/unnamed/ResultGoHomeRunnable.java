/*
 * Defers a call to ResultActivity.runGoHome for one activity, so the call can be passed wherever a
 * Runnable is expected.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultGoHomeRunnable implements Runnable {
  private final ResultActivity activity;

  private ResultGoHomeRunnable(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultGoHomeRunnable(activity);
  }

  @Override
  public void run() {
    ResultActivity.runGoHome(activity);
  }
}
