/*
 * Turns a view click into a call to ResultActivity.onAchievementsClickCopy, handing over the
 * activity captured at creation and the clicked view.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultAchievementsClickListenerCopy implements View.OnClickListener {
  private final ResultActivity activity;

  private ResultAchievementsClickListenerCopy(ResultActivity activity) {
    this.activity = activity;
  }

  /**
   * This is the only way to build one, since the constructor is private.
   */
  public static View.OnClickListener create(ResultActivity activity) {
    return new ResultAchievementsClickListenerCopy(activity);
  }

  @Override
  public void onClick(View view) {
    ResultActivity.onAchievementsClickCopy(activity, view);
  }
}
