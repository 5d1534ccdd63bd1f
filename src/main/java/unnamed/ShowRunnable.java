/*
 * Runnable bound to a TwoButtonDialogFragment whose run calls that dialog's confirmAndDismiss;
 * instances come only from the static create factory.
 */
package unnamed;


final class ShowRunnable implements Runnable {
    private final TwoButtonDialogFragment owner;

    private ShowRunnable(TwoButtonDialogFragment dialog) {
        this.owner = dialog;
    }

    public static Runnable create(TwoButtonDialogFragment dialog) {
        return new ShowRunnable(dialog);
    }

    @Override
    public void run() {
        this.owner.confirmAndDismiss();
    }
}
