package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

/**
 * The constructor is private, so create is the only way to obtain one of these listeners.
 */
public final class ResultClickListener12 implements View.OnClickListener {
  private final ResultActivity activity;

  private ResultClickListener12(ResultActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(ResultActivity activity) {
    return new ResultClickListener12(activity);
  }

  @Override
  public void onClick(View view) {
    ResultActivity.onResultClick12(activity, view);
  }
}
