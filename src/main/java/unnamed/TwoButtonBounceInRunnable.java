/*
 * Runnable bound to a TwoButtonDialogFragment whose run calls that dialog's bounceIn; the private
 * constructor leaves create as the only way to build one.
 */
package unnamed;


final class TwoButtonBounceInRunnable implements Runnable {
    private final TwoButtonDialogFragment target;

    private TwoButtonBounceInRunnable(TwoButtonDialogFragment dialog) {
        this.target = dialog;
    }

    public static Runnable create(TwoButtonDialogFragment dialog) {
        return new TwoButtonBounceInRunnable(dialog);
    }

    @Override
    public void run() {
        this.target.bounceIn();
    }
}
