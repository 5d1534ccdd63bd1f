package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity$28;

public final class ResultRunnable24 implements Runnable {
  private final ResultActivity$28 activity;

  /**
   * Keeps the ResultActivity$28 instance reachable until run, even while this is only posted.
   */
  private ResultRunnable24(ResultActivity$28 activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity$28 activity) {
    return new ResultRunnable24(activity);
  }

  @Override
  public void run() {
    ResultActivity$28.runResultTask24(activity);
  }
}
