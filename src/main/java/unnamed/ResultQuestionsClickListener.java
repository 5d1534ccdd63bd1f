/*
 * Forwards each click to ResultActivity.onQuestionsClick, with the activity given to create and
 * the view that was clicked.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultQuestionsClickListener implements View.OnClickListener {
  private final ResultActivity activity;

  private ResultQuestionsClickListener(ResultActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(ResultActivity activity) {
    return new ResultQuestionsClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    ResultActivity.onQuestionsClick(activity, view);
  }
}
