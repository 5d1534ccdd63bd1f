package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity.QuestionPageListener;

public final class ResultRunnable24 implements Runnable {
  private final QuestionPageListener activity;

  /**
   * Keeps the QuestionPageListener instance reachable until run, even while this is only posted.
   */
  private ResultRunnable24(QuestionPageListener activity) {
    this.activity = activity;
  }

  public static Runnable create(QuestionPageListener activity) {
    return new ResultRunnable24(activity);
  }

  @Override
  public void run() {
    QuestionPageListener.runResultTask24(activity);
  }
}
