/*
 * Click listener attached to the avatar in bindViews; each click calls onVisitClicked, which shows
 * a toast with the recipient, age and sender.
 */
package unnamed;

import android.view.View;

final class PlayInviteVisitClickListener implements View.OnClickListener {
    private final PlayInviteDialog owner;

    private PlayInviteVisitClickListener(PlayInviteDialog owner) {
        this.owner = owner;
    }

    public static View.OnClickListener createVisitClickListener(PlayInviteDialog owner) {
        return new PlayInviteVisitClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onVisitClicked(view);
    }
}
