/*
 * Keeps an activity so that ResultActivity.runShowAchievementsCopy can be called with it later,
 * once per run.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultShowAchievementsRunnableCopy implements Runnable {
  private final ResultActivity activity;

  private ResultShowAchievementsRunnableCopy(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultShowAchievementsRunnableCopy(activity);
  }

  @Override
  public void run() {
    ResultActivity.runShowAchievementsCopy(activity);
  }
}
