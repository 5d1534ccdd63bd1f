package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity.ReportReplyCallback;

public final class ResultReportToastRunnable implements Runnable {
  private final ReportReplyCallback owner;

  private final String text;

  /**
   * Both the ReportReplyCallback instance and text are fixed at creation and handed unchanged to the
   * static task.
   */
  private ResultReportToastRunnable(ReportReplyCallback owner, String text) {
    this.owner = owner;
    this.text = text;
  }

  public static Runnable create(ReportReplyCallback owner, String text) {
    return new ResultReportToastRunnable(owner, text);
  }

  @Override
  public void run() {
    ReportReplyCallback.runShowToast(owner, text);
  }
}
