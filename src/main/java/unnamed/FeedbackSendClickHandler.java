/*
 * Adapts SendFeedbackFragment to View.OnClickListener, so each click on the view it is attached to
 * is passed to the fragment's onSendClicked method.
 */
package unnamed;

import android.view.View;

final class FeedbackSendClickHandler implements View.OnClickListener {
  private final SendFeedbackFragment target;

  private FeedbackSendClickHandler(SendFeedbackFragment target) {
    this.target = target;
  }

  public static View.OnClickListener create(SendFeedbackFragment target) {
    return new FeedbackSendClickHandler(target);
  }

  @Override
  public void onClick(View view) {
    target.onSendClicked(view);
  }
}
