/*
 * Click listener for the close button, installed only when the dialog is closable; each click goes
 * through the static access$4100 bridge to the dialog's private animateCloseButton.
 */
package unnamed;

import android.view.View;

final class PlayInviteCloseClickListener implements View.OnClickListener {
    private final PlayInviteDialog owner;

    private PlayInviteCloseClickListener(PlayInviteDialog owner) {
        this.owner = owner;
    }

    public static View.OnClickListener createCloseClickListener(PlayInviteDialog owner) {
        return new PlayInviteCloseClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        PlayInviteDialog.access$4100(owner, view);
    }
}
