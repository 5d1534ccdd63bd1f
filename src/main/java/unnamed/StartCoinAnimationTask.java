/*
 * Runnable posted by setupViews one second after setup. It sets the coins' pivot and starts either
 * the coin drop or the gift fade-out.
 */
package unnamed;

final class StartCoinAnimationTask implements Runnable {
    private final CoinDialogFragment dialog;

    private StartCoinAnimationTask(CoinDialogFragment dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(CoinDialogFragment dialog) {
        return new StartCoinAnimationTask(dialog);
    }

    @Override
    public void run() {
        dialog.startCoinAnimation();
    }
}
