/*
 * Click listener set on the right button only when a right label is present; each click goes to
 * onRightButtonClicked, which starts the retry path.
 */
package unnamed;

import android.view.View;

final class PlayInviteRightClickListener implements View.OnClickListener {
    private final PlayInviteDialog owner;

    private PlayInviteRightClickListener(PlayInviteDialog owner) {
        this.owner = owner;
    }

    public static View.OnClickListener createRightClickListener(PlayInviteDialog owner) {
        return new PlayInviteRightClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onRightButtonClicked(view);
    }
}
