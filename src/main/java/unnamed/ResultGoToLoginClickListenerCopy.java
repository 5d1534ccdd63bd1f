/*
 * Routes a click to ResultActivity.onGoToLoginClickCopy with the activity stored at creation and
 * the clicked view.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultGoToLoginClickListenerCopy implements View.OnClickListener {
  private final ResultActivity activity;

  private ResultGoToLoginClickListenerCopy(ResultActivity activity) {
    this.activity = activity;
  }

  /**
   * Builds a new instance on every call, because the constructor is private.
   */
  public static View.OnClickListener create(ResultActivity activity) {
    return new ResultGoToLoginClickListenerCopy(activity);
  }

  @Override
  public void onClick(View view) {
    ResultActivity.onGoToLoginClickCopy(activity, view);
  }
}
