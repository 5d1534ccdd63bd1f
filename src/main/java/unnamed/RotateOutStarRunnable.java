/*
 * Rotates out one small star when run. The index it carries lets rotateOutStar recognise the
 * twelfth star (index 11), whose end starts the big star sequence.
 */
package unnamed;

import android.widget.TextView;

final class RotateOutStarRunnable implements Runnable {
    private final AchievementDialog dialog;
    private final TextView star;
    private final int index;

    private RotateOutStarRunnable(AchievementDialog dialog, TextView star, int index) {
        this.dialog = dialog;
        this.star = star;
        this.index = index;
    }

    public static Runnable create(AchievementDialog dialog, TextView star, int index) {
        return new RotateOutStarRunnable(dialog, star, index);
    }

    @Override
    public void run() {
        dialog.rotateOutStar(star, index);
    }
}
