/*
 * Runnable that starts the dialog's coin bounce-in; startCoinAnimation posts it to the coins
 * container for the non-gift path.
 */
package unnamed;

final class AnimateCoinInTask implements Runnable {
    private final CoinDialogFragment dialog;

    private AnimateCoinInTask(CoinDialogFragment dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(CoinDialogFragment dialog) {
        return new AnimateCoinInTask(dialog);
    }

    @Override
    public void run() {
        dialog.animateCoinIn();
    }
}
