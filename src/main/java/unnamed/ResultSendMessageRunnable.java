/*
 * Packages a ResultSendCallback and a message as a Runnable, and each run passes both unchanged to
 * the static ResultSendCallback.callShowMessage.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultSendCallback;

public final class ResultSendMessageRunnable implements Runnable {
  private final ResultSendCallback callback;

  /**
   * Fixed at creation, so run always sends this exact string.
   */
  private final String message;

  private ResultSendMessageRunnable(ResultSendCallback callback, String message) {
    this.callback = callback;
    this.message = message;
  }

  public static Runnable create(ResultSendCallback callback, String message) {
    return new ResultSendMessageRunnable(callback, message);
  }

  @Override
  public void run() {
    ResultSendCallback.callShowMessage(callback, message);
  }
}
