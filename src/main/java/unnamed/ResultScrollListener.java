/*
 * Relays scroll events from an ObservableScrollView to the static ResultActivity.onResultScroll,
 * prefixing the event data with an activity and three integers fixed at creation.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultActivity;
import ir.talbetro.ninjaquiz.ui.customui.ObservableScrollView;

public final class ResultScrollListener implements ObservableScrollView.OnScrollListener {
  private final ResultActivity activity;

  /**
   * The three integers are passed through unchanged on every scroll, ahead of the view and the
   * coordinates, and what they mean is left to onResultScroll.
   */
  private final int firstValue;

  private final int secondValue;

  private final int thirdValue;

  private ResultScrollListener(ResultActivity activity, int firstValue, int secondValue,
      int thirdValue) {
    this.activity = activity;
    this.firstValue = firstValue;
    this.secondValue = secondValue;
    this.thirdValue = thirdValue;
  }

  public static ObservableScrollView.OnScrollListener create(ResultActivity activity,
      int firstValue, int secondValue, int thirdValue) {
    return new ResultScrollListener(activity, firstValue, secondValue, thirdValue);
  }

  @Override
  public void onScroll(ObservableScrollView view, int scrollX, int scrollY, int oldScrollX,
      int oldScrollY) {
    ResultActivity.onResultScroll(activity, firstValue, secondValue, thirdValue, view, scrollX,
        scrollY, oldScrollX, oldScrollY);
  }
}
