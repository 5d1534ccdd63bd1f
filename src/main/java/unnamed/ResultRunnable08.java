package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

/**
 * Holds the activity strongly; while this is posted, the activity stays reachable.
 */
public final class ResultRunnable08 implements Runnable {
  private final ResultActivity activity;

  private ResultRunnable08(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultRunnable08(activity);
  }

  @Override
  public void run() {
    ResultActivity.runResultTask08(activity);
  }
}
