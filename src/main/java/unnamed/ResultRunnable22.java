package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity.ReportReplyCallback;

public final class ResultRunnable22 implements Runnable {
  private final ReportReplyCallback activity;

  private final String text;

  /**
   * Both the ReportReplyCallback instance and text are fixed at creation and handed unchanged to the
   * static task.
   */
  private ResultRunnable22(ReportReplyCallback activity, String text) {
    this.activity = activity;
    this.text = text;
  }

  public static Runnable create(ReportReplyCallback activity, String text) {
    return new ResultRunnable22(activity, text);
  }

  @Override
  public void run() {
    ReportReplyCallback.runResultTask22(activity, text);
  }
}
