package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultSendWithRetryFlagRunnable implements Runnable {
  private final ResultActivity activity;

  private final boolean retry;

  /**
   * The retry flag is copied at creation; run always sees the value passed to create.
   */
  private ResultSendWithRetryFlagRunnable(ResultActivity activity, boolean retry) {
    this.activity = activity;
    this.retry = retry;
  }

  public static Runnable create(ResultActivity activity, boolean retry) {
    return new ResultSendWithRetryFlagRunnable(activity, retry);
  }

  @Override
  public void run() {
    ResultActivity.runSendResultsWithRetryFlag(activity, retry);
  }
}
