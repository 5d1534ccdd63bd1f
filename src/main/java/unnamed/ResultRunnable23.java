package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity.NextAchievementCallback;

public final class ResultRunnable23 implements Runnable {
  private final NextAchievementCallback activity;

  /**
   * Keeps the NextAchievementCallback instance reachable until run, even while this is only posted.
   */
  private ResultRunnable23(NextAchievementCallback activity) {
    this.activity = activity;
  }

  public static Runnable create(NextAchievementCallback activity) {
    return new ResultRunnable23(activity);
  }

  @Override
  public void run() {
    NextAchievementCallback.runResultTask23(activity);
  }
}
