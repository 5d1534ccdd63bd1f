/*
 * Posted on the star container 800 ms after binding. It pops in the achievement image and, when
 * enabled, starts both star bursts.
 */
package unnamed;

final class EnterAnimationEndRunnable implements Runnable {
    private final AchievementDialog dialog;

    private EnterAnimationEndRunnable(AchievementDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(AchievementDialog dialog) {
        return new EnterAnimationEndRunnable(dialog);
    }

    @Override
    public void run() {
        dialog.onEnterAnimationEnd();
    }
}
