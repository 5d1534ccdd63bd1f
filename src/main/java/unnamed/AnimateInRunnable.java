/*
 * Posted by AchievementDialog.onCreateView onto the root view. Running it starts the dialog's
 * bounce-in entry animation.
 */
package unnamed;

final class AnimateInRunnable implements Runnable {
    private final AchievementDialog dialog;

    private AnimateInRunnable(AchievementDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(AchievementDialog dialog) {
        return new AnimateInRunnable(dialog);
    }

    @Override
    public void run() {
        dialog.animateIn();
    }
}
