/*
 * Queued 100 ms after the twelfth left star's rotate-out ends. It runs the paired big, middle and
 * small star bounce-ins on the dialog's root view.
 */
package unnamed;

final class BigStarsRunnable implements Runnable {
    private final AchievementDialog dialog;

    private BigStarsRunnable(AchievementDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(AchievementDialog dialog) {
        return new BigStarsRunnable(dialog);
    }

    @Override
    public void run() {
        dialog.animateBigStars(dialog.rootView);
    }
}
