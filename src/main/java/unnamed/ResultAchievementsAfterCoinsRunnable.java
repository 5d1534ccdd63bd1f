package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity.CoinDialogClosedCallback;

public final class ResultAchievementsAfterCoinsRunnable implements Runnable {
  private final CoinDialogClosedCallback owner;

  /**
   * Keeps the CoinDialogClosedCallback instance reachable until run, even while this is only posted.
   */
  private ResultAchievementsAfterCoinsRunnable(CoinDialogClosedCallback owner) {
    this.owner = owner;
  }

  public static Runnable create(CoinDialogClosedCallback owner) {
    return new ResultAchievementsAfterCoinsRunnable(owner);
  }

  @Override
  public void run() {
    CoinDialogClosedCallback.runShowAchievements(owner);
  }
}
