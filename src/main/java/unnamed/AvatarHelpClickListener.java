/*
 * Forwards a click on the activity's question button to the AvatarFragment it was created for,
 * which shows the help dialog.
 */
package unnamed;

import android.view.View;


final class AvatarHelpClickListener implements View.OnClickListener {
    private final AvatarFragment avatarFragment;

    private AvatarHelpClickListener(AvatarFragment avatarFragment) {
        this.avatarFragment = avatarFragment;
    }

    public static View.OnClickListener create(AvatarFragment avatarFragment) {
        return new AvatarHelpClickListener(avatarFragment);
    }

    @Override
    public void onClick(View view) {
        avatarFragment.showHelpDialog(view);
    }
}
