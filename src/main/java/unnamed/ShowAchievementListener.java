/*
 * Listener for the main button in its show-achievement role. It forwards to
 * onShowAchievementClicked, which dismisses the dialog and opens the achievement screen through
 * MainActivity.
 */
package unnamed;

import android.view.View;

final class ShowAchievementListener implements View.OnClickListener {
    private final AchievementDialog dialog;

    private ShowAchievementListener(AchievementDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(AchievementDialog dialog) {
        return new ShowAchievementListener(dialog);
    }

    @Override
    public void onClick(View view) {
        dialog.onShowAchievementClicked(view);
    }
}
