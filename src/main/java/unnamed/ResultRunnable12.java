package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultRunnable12 implements Runnable {
  private final ResultActivity activity;

  private final boolean flag;

  /**
   * The flag is copied at creation; run always sees the value passed to create.
   */
  private ResultRunnable12(ResultActivity activity, boolean flag) {
    this.activity = activity;
    this.flag = flag;
  }

  public static Runnable create(ResultActivity activity, boolean flag) {
    return new ResultRunnable12(activity, flag);
  }

  @Override
  public void run() {
    ResultActivity.runResultTask12(activity, flag);
  }
}
