/*
 * Holds an activity and, when run, passes it to ResultActivity.runGoToLogin, while creating it has
 * no side effect.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultGoToLoginRunnable implements Runnable {
  private final ResultActivity activity;

  private ResultGoToLoginRunnable(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultGoToLoginRunnable(activity);
  }

  @Override
  public void run() {
    ResultActivity.runGoToLogin(activity);
  }
}
