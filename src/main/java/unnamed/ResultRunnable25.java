package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity$41;

public final class ResultRunnable25 implements Runnable {
  private final ResultActivity$41 activity;

  /**
   * Keeps the ResultActivity$41 instance reachable until run, even while this is only posted.
   */
  private ResultRunnable25(ResultActivity$41 activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity$41 activity) {
    return new ResultRunnable25(activity);
  }

  @Override
  public void run() {
    ResultActivity$41.runResultTask25(activity);
  }
}
