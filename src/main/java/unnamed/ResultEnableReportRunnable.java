package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity.QuestionPageListener;

public final class ResultEnableReportRunnable implements Runnable {
  private final QuestionPageListener owner;

  /**
   * Keeps the QuestionPageListener instance reachable until run, even while this is only posted.
   */
  private ResultEnableReportRunnable(QuestionPageListener owner) {
    this.owner = owner;
  }

  public static Runnable create(QuestionPageListener owner) {
    return new ResultEnableReportRunnable(owner);
  }

  @Override
  public void run() {
    QuestionPageListener.runEnableReportButton(owner);
  }
}
