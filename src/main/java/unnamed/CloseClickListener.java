/*
 * Listener for the dialog's separate close view. It forwards to onCloseClicked, which dismisses
 * the dialog after the dismiss callback runs.
 */
package unnamed;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private final AchievementDialog dialog;

    private CloseClickListener(AchievementDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(AchievementDialog dialog) {
        return new CloseClickListener(dialog);
    }

    @Override
    public void onClick(View view) {
        dialog.onCloseClicked(view);
    }
}
