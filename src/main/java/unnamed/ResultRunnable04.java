package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultRunnable04 implements Runnable {
  private final ResultActivity activity;

  private final String message;

  /**
   * The message is fixed at creation, so later reassignments by the caller never reach run.
   */
  private ResultRunnable04(ResultActivity activity, String message) {
    this.activity = activity;
    this.message = message;
  }

  public static Runnable create(ResultActivity activity, String message) {
    return new ResultRunnable04(activity, message);
  }

  @Override
  public void run() {
    ResultActivity.runResultTask04(activity, message);
  }
}
