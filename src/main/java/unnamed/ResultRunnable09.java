package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

/**
 * Each run calls the static task with the activity captured at creation.
 */
public final class ResultRunnable09 implements Runnable {
  private final ResultActivity activity;

  private ResultRunnable09(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultRunnable09(activity);
  }

  @Override
  public void run() {
    ResultActivity.runResultTask09(activity);
  }
}
