/*
 * Routes a click on any view to ResultActivity.onGoToLoginClick, passing the activity stored at
 * creation and the view that was clicked.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultGoToLoginClickListener implements View.OnClickListener {
  private final ResultActivity activity;

  private ResultGoToLoginClickListener(ResultActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(ResultActivity activity) {
    return new ResultGoToLoginClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    ResultActivity.onGoToLoginClick(activity, view);
  }
}
