package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

/**
 * Each run calls the static task with the activity captured at creation.
 */
public final class ResultRunnable14 implements Runnable {
  private final ResultActivity activity;

  private ResultRunnable14(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultRunnable14(activity);
  }

  @Override
  public void run() {
    ResultActivity.runResultTask14(activity);
  }
}
