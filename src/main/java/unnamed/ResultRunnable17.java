package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultRunnable17 implements Runnable {
  private final ResultActivity activity;

  private final String text;

  /**
   * The text is fixed at creation, so later reassignments by the caller never reach run.
   */
  private ResultRunnable17(ResultActivity activity, String text) {
    this.activity = activity;
    this.text = text;
  }

  public static Runnable create(ResultActivity activity, String text) {
    return new ResultRunnable17(activity, text);
  }

  @Override
  public void run() {
    ResultActivity.runResultTask17(activity, text);
  }
}
