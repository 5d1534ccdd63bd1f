/*
 * Binds an activity and a text together so that run can pass both to
 * ResultActivity.runShowMessage.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultShowMessageRunnable implements Runnable {
  private final ResultActivity activity;

  /**
   * This text is fixed at creation and is handed over unchanged on each run.
   */
  private final String text;

  private ResultShowMessageRunnable(ResultActivity activity, String text) {
    this.activity = activity;
    this.text = text;
  }

  public static Runnable create(ResultActivity activity, String text) {
    return new ResultShowMessageRunnable(activity, text);
  }

  @Override
  public void run() {
    ResultActivity.runShowMessage(activity, text);
  }
}
