/*
 * Captures an activity and a view so that run can call ResultActivity.runScaleInAndShow with both.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;

public final class ResultScaleInRunnable implements Runnable {
  private final ResultActivity activity;

  /**
   * This view is fixed at creation, so repeated runs always act on the same view.
   */
  private final View view;

  private ResultScaleInRunnable(ResultActivity activity, View view) {
    this.activity = activity;
    this.view = view;
  }

  public static Runnable create(ResultActivity activity, View view) {
    return new ResultScaleInRunnable(activity, view);
  }

  @Override
  public void run() {
    ResultActivity.runScaleInAndShow(activity, view);
  }
}
