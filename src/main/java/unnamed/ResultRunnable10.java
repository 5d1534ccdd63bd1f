package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

/**
 * Holds the activity strongly; while this is posted, the activity stays reachable.
 */
public final class ResultRunnable10 implements Runnable {
  private final ResultActivity activity;

  private ResultRunnable10(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultRunnable10(activity);
  }

  @Override
  public void run() {
    ResultActivity.runResultTask10(activity);
  }
}
