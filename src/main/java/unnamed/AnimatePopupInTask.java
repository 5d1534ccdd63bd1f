/*
 * Runnable posted to the dialog's root view from onCreateView that plays the popup's bounce-in
 * entrance when the view's queue runs it.
 */
package unnamed;

final class AnimatePopupInTask implements Runnable {
    private final CoinDialogFragment dialog;

    private AnimatePopupInTask(CoinDialogFragment dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(CoinDialogFragment dialog) {
        return new AnimatePopupInTask(dialog);
    }

    @Override
    public void run() {
        dialog.animatePopupIn();
    }
}
