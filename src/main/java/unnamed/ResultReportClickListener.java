package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity.QuestionPageListener;

public final class ResultReportClickListener implements View.OnClickListener {
  private final QuestionPageListener owner;

  /**
   * Keeps the QuestionPageListener instance alive for as long as a view holds this listener.
   */
  private ResultReportClickListener(QuestionPageListener owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(QuestionPageListener owner) {
    return new ResultReportClickListener(owner);
  }

  @Override
  public void onClick(View view) {
    QuestionPageListener.onReportClick(owner, view);
  }
}
