package unnamed;


/**
 * Runnable that calls bounceIn on the dialog it was created for, so the call can be posted.
 */
final class CallbackRunnable2 implements Runnable {
    private final TwoButtonDialogFragment target;

    private CallbackRunnable2(TwoButtonDialogFragment dialog) {
        this.target = dialog;
    }

    public static Runnable create(TwoButtonDialogFragment dialog) {
        return new CallbackRunnable2(dialog);
    }

    @Override
    public void run() {
        this.target.bounceIn();
    }
}
