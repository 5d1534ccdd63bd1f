package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity$4;

public final class ResultRunnable22 implements Runnable {
  private final ResultActivity$4 activity;

  private final String text;

  /**
   * Both the ResultActivity$4 instance and text are fixed at creation and handed unchanged to the
   * static task.
   */
  private ResultRunnable22(ResultActivity$4 activity, String text) {
    this.activity = activity;
    this.text = text;
  }

  public static Runnable create(ResultActivity$4 activity, String text) {
    return new ResultRunnable22(activity, text);
  }

  @Override
  public void run() {
    ResultActivity$4.runResultTask22(activity, text);
  }
}
