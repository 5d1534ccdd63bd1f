/*
 * Runnable posted one second after the coin animation starts on the gift path; it fades the coin
 * gif and its container out.
 */
package unnamed;

final class FadeCoinsOutTask implements Runnable {
    private final CoinDialogFragment dialog;

    private FadeCoinsOutTask(CoinDialogFragment dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(CoinDialogFragment dialog) {
        return new FadeCoinsOutTask(dialog);
    }

    @Override
    public void run() {
        dialog.fadeCoinsOut();
    }
}
