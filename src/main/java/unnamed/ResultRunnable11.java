package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

/**
 * Each run calls the static task with the activity captured at creation.
 */
public final class ResultRunnable11 implements Runnable {
  private final ResultActivity activity;

  private ResultRunnable11(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultRunnable11(activity);
  }

  @Override
  public void run() {
    ResultActivity.runResultTask11(activity);
  }
}
