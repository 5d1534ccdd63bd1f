/*
 * Click listener that passes the ResultRequestCallback captured by create, plus the clicked view,
 * to the static ResultRequestCallback.callGoToLogin.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.ResultRequestCallback;

public final class ResultLoginClickListener implements View.OnClickListener {
  /**
   * Held strongly, so a view keeping this listener keeps the callback reachable.
   */
  private final ResultRequestCallback callback;

  private ResultLoginClickListener(ResultRequestCallback callback) {
    this.callback = callback;
  }

  public static View.OnClickListener create(ResultRequestCallback callback) {
    return new ResultLoginClickListener(callback);
  }

  @Override
  public void onClick(View view) {
    ResultRequestCallback.callGoToLogin(callback, view);
  }
}
