/*
 * Runnable passed to the pulse helper with the down button. Running it resets coinState, shows the
 * loading view and posts an UpdateCoinEvent.
 */
package unnamed;

final class RequestCoinUpdateTask implements Runnable {
    private final CoinDialogFragment dialog;

    private RequestCoinUpdateTask(CoinDialogFragment dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(CoinDialogFragment dialog) {
        return new RequestCoinUpdateTask(dialog);
    }

    @Override
    public void run() {
        dialog.requestCoinUpdate();
    }
}
