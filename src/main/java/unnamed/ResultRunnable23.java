package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity$19;

public final class ResultRunnable23 implements Runnable {
  private final ResultActivity$19 activity;

  /**
   * Keeps the ResultActivity$19 instance reachable until run, even while this is only posted.
   */
  private ResultRunnable23(ResultActivity$19 activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity$19 activity) {
    return new ResultRunnable23(activity);
  }

  @Override
  public void run() {
    ResultActivity$19.runResultTask23(activity);
  }
}
