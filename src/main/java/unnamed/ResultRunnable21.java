package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

/**
 * Holds the activity strongly; while this is posted, the activity stays reachable.
 */
public final class ResultRunnable21 implements Runnable {
  private final ResultActivity activity;

  private ResultRunnable21(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultRunnable21(activity);
  }

  @Override
  public void run() {
    ResultActivity.runResultTask21(activity);
  }
}
