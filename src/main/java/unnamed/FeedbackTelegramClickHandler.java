/*
 * Adapts SendFeedbackFragment to View.OnClickListener, passing every click and its view to the
 * fragment's openTelegram method; the constructor is private, so create builds each instance.
 */
package unnamed;

import android.view.View;

final class FeedbackTelegramClickHandler implements View.OnClickListener {
  private final SendFeedbackFragment target;

  private FeedbackTelegramClickHandler(SendFeedbackFragment target) {
    this.target = target;
  }

  public static View.OnClickListener create(SendFeedbackFragment target) {
    return new FeedbackTelegramClickHandler(target);
  }

  @Override
  public void onClick(View view) {
    target.openTelegram(view);
  }
}
