/*
 * Runnable bound to a TwoButtonDialogFragment whose run calls that dialog's cancelAndDismiss;
 * instances come only from the static create factory.
 */
package unnamed;


final class ToggleRunnable implements Runnable {
    private final TwoButtonDialogFragment owner;

    private ToggleRunnable(TwoButtonDialogFragment dialog) {
        this.owner = dialog;
    }

    public static Runnable create(TwoButtonDialogFragment dialog) {
        return new ToggleRunnable(dialog);
    }

    @Override
    public void run() {
        this.owner.cancelAndDismiss();
    }
}
