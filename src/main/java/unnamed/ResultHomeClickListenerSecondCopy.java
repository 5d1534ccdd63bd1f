/*
 * Sends every click to ResultActivity.onHomeClickSecondCopy with the activity given to create and
 * the clicked view.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultHomeClickListenerSecondCopy implements View.OnClickListener {
  private final ResultActivity activity;

  private ResultHomeClickListenerSecondCopy(ResultActivity activity) {
    this.activity = activity;
  }

  /**
   * Returns a new listener per call, because the constructor is private.
   */
  public static View.OnClickListener create(ResultActivity activity) {
    return new ResultHomeClickListenerSecondCopy(activity);
  }

  @Override
  public void onClick(View view) {
    ResultActivity.onHomeClickSecondCopy(activity, view);
  }
}
