/*
 * Listener for the main button when showCloseButton is set. It forwards to onCloseButtonClicked,
 * which dismisses and prints any exception.
 */
package unnamed;

import android.view.View;

final class CloseButtonListener implements View.OnClickListener {
    private final AchievementDialog dialog;

    private CloseButtonListener(AchievementDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(AchievementDialog dialog) {
        return new CloseButtonListener(dialog);
    }

    @Override
    public void onClick(View view) {
        dialog.onCloseButtonClicked(view);
    }
}
