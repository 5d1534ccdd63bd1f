/*
 * Passes each click to ResultActivity.onPlayAgainClick, with the activity captured when the
 * listener was created and the view that was clicked.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultPlayAgainClickListener implements View.OnClickListener {
  private final ResultActivity activity;

  private ResultPlayAgainClickListener(ResultActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(ResultActivity activity) {
    return new ResultPlayAgainClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    ResultActivity.onPlayAgainClick(activity, view);
  }
}
