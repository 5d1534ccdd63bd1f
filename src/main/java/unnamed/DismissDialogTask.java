/*
 * Runnable posted on the dialog's handler when a finished update arrives with auto-dismiss on;
 * after delayMillis it runs the slide-out dismissal.
 */
package unnamed;

final class DismissDialogTask implements Runnable {
    private final CoinDialogFragment dialog;

    private DismissDialogTask(CoinDialogFragment dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(CoinDialogFragment dialog) {
        return new DismissDialogTask(dialog);
    }

    @Override
    public void run() {
        dialog.dismissDialog();
    }
}
