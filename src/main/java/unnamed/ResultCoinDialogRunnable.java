/*
 * Wraps a ResultRequestCallback in a Runnable; each run hands the callback captured by create to
 * the static ResultRequestCallback.callShowCoinDialog.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultRequestCallback;

public final class ResultCoinDialogRunnable implements Runnable {
  private final ResultRequestCallback callback;

  /**
   * Private, so create is the only way to build one.
   */
  private ResultCoinDialogRunnable(ResultRequestCallback callback) {
    this.callback = callback;
  }

  public static Runnable create(ResultRequestCallback callback) {
    return new ResultCoinDialogRunnable(callback);
  }

  @Override
  public void run() {
    ResultRequestCallback.callShowCoinDialog(callback);
  }
}
