/*
 * Click listener set on the left button only when a left label is present; each click goes to
 * onLeftButtonClicked, which starts the accept path.
 */
package unnamed;

import android.view.View;

final class PlayInviteLeftClickListener implements View.OnClickListener {
    private final PlayInviteDialog owner;

    private PlayInviteLeftClickListener(PlayInviteDialog owner) {
        this.owner = owner;
    }

    public static View.OnClickListener createLeftClickListener(PlayInviteDialog owner) {
        return new PlayInviteLeftClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onLeftButtonClicked(view);
    }
}
