package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity$28;

public final class ResultClickListener15 implements View.OnClickListener {
  private final ResultActivity$28 activity;

  /**
   * Keeps the ResultActivity$28 instance alive for as long as a view holds this listener.
   */
  private ResultClickListener15(ResultActivity$28 activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(ResultActivity$28 activity) {
    return new ResultClickListener15(activity);
  }

  @Override
  public void onClick(View view) {
    ResultActivity$28.onResultClick15(activity, view);
  }
}
