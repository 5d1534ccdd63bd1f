/*
 * Binds an activity and a message together so that run can pass both to
 * ResultActivity.runShowToast.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultToastRunnable implements Runnable {
  private final ResultActivity activity;

  /**
   * This message is set once at creation, so each run shows the same message.
   */
  private final String message;

  private ResultToastRunnable(ResultActivity activity, String message) {
    this.activity = activity;
    this.message = message;
  }

  public static Runnable create(ResultActivity activity, String message) {
    return new ResultToastRunnable(activity, message);
  }

  @Override
  public void run() {
    ResultActivity.runShowToast(activity, message);
  }
}
