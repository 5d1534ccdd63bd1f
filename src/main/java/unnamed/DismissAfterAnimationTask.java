/*
 * Runnable posted on the dialog's handler by the drop listener when all coins have landed and the
 * update is finished; it runs the animated dismissal.
 */
package unnamed;

final class DismissAfterAnimationTask implements Runnable {
    private final CoinFlyAnimationListener listener;

    private DismissAfterAnimationTask(CoinFlyAnimationListener listener) {
        this.listener = listener;
    }

    public static Runnable create(CoinFlyAnimationListener listener) {
        return new DismissAfterAnimationTask(listener);
    }

    @Override
    public void run() {
        listener.dismissAfterAnimation();
    }
}
