package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

/**
 * Holds the activity strongly; while this is posted, the activity stays reachable.
 */
public final class ResultRunnable03 implements Runnable {
  private final ResultActivity activity;

  private ResultRunnable03(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultRunnable03(activity);
  }

  @Override
  public void run() {
    ResultActivity.runResultTask03(activity);
  }
}
