package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

/**
 * Holds the activity strongly; while this is posted, the activity stays reachable.
 */
public final class ResultRunnable18 implements Runnable {
  private final ResultActivity activity;

  private ResultRunnable18(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultRunnable18(activity);
  }

  @Override
  public void run() {
    ResultActivity.runResultTask18(activity);
  }
}
