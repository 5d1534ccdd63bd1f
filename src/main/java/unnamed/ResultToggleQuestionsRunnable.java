/*
 * Keeps an activity and, on each run, passes it to ResultActivity.runToggleQuestions, so creating
 * it has no effect by itself.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultToggleQuestionsRunnable implements Runnable {
  private final ResultActivity activity;

  private ResultToggleQuestionsRunnable(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultToggleQuestionsRunnable(activity);
  }

  @Override
  public void run() {
    ResultActivity.runToggleQuestions(activity);
  }
}
