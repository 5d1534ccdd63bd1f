package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity.NextAchievementCallback;

public final class ResultNextAchievementRunnable implements Runnable {
  private final NextAchievementCallback owner;

  /**
   * Keeps the NextAchievementCallback instance reachable until run, even while this is only posted.
   */
  private ResultNextAchievementRunnable(NextAchievementCallback owner) {
    this.owner = owner;
  }

  public static Runnable create(NextAchievementCallback owner) {
    return new ResultNextAchievementRunnable(owner);
  }

  @Override
  public void run() {
    NextAchievementCallback.runShowNextAchievement(owner);
  }
}
