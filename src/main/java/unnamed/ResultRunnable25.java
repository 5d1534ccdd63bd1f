package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity.CoinDialogClosedCallback;

public final class ResultRunnable25 implements Runnable {
  private final CoinDialogClosedCallback activity;

  /**
   * Keeps the CoinDialogClosedCallback instance reachable until run, even while this is only posted.
   */
  private ResultRunnable25(CoinDialogClosedCallback activity) {
    this.activity = activity;
  }

  public static Runnable create(CoinDialogClosedCallback activity) {
    return new ResultRunnable25(activity);
  }

  @Override
  public void run() {
    CoinDialogClosedCallback.runResultTask25(activity);
  }
}
