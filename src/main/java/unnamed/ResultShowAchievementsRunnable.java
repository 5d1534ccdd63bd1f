/*
 * Keeps an activity so that ResultActivity.runShowAchievements can be called with it later, once
 * per run.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultShowAchievementsRunnable implements Runnable {
  private final ResultActivity activity;

  private ResultShowAchievementsRunnable(ResultActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ResultActivity activity) {
    return new ResultShowAchievementsRunnable(activity);
  }

  @Override
  public void run() {
    ResultActivity.runShowAchievements(activity);
  }
}
