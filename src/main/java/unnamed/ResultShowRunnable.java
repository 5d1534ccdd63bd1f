/*
 * Defers a call to the static ResultDialogCallback.callShowResult until the returned Runnable is
 * run.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultDialogCallback;

public final class ResultShowRunnable implements Runnable {
  private final ResultDialogCallback callback;

  /**
   * The callback is captured here and reused unchanged by every run.
   */
  private ResultShowRunnable(ResultDialogCallback callback) {
    this.callback = callback;
  }

  public static Runnable create(ResultDialogCallback callback) {
    return new ResultShowRunnable(callback);
  }

  @Override
  public void run() {
    ResultDialogCallback.callShowResult(callback);
  }
}
