/*
 * Wraps a SendFeedbackFragment.DelayedTask as a Runnable whose run calls the task's execute
 * method.
 */
package unnamed;

final class FeedbackDelayedRunnable implements Runnable {
  private final SendFeedbackFragment.DelayedTask target;

  private FeedbackDelayedRunnable(SendFeedbackFragment.DelayedTask target) {
    this.target = target;
  }

  public static Runnable create(SendFeedbackFragment.DelayedTask target) {
    return new FeedbackDelayedRunnable(target);
  }

  @Override
  public void run() {
    target.execute();
  }
}
