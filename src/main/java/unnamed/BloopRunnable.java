/*
 * Plays the bloop sound through AchievementDialog's static method. One shared instance is reused,
 * since it holds no dialog.
 */
package unnamed;

final class BloopRunnable implements Runnable {
    private static final BloopRunnable instance = new BloopRunnable();

    private BloopRunnable() {
    }

    public static Runnable getInstance() {
        return instance;
    }

    @Override
    public void run() {
        AchievementDialog.playBloop();
    }
}
