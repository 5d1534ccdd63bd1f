package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity.QuestionPageListener;

public final class ResultClickListener15 implements View.OnClickListener {
  private final QuestionPageListener activity;

  /**
   * Keeps the QuestionPageListener instance alive for as long as a view holds this listener.
   */
  private ResultClickListener15(QuestionPageListener activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(QuestionPageListener activity) {
    return new ResultClickListener15(activity);
  }

  @Override
  public void onClick(View view) {
    QuestionPageListener.onResultClick15(activity, view);
  }
}
