/*
 * Runnable that GreenButtonCloseListener hands to SafeViewAnimations.pulse; running it starts
 * animateOut, the slide-out whose end listener notifies the callbacks and dismisses the dialog.
 */
package unnamed;

final class CloseButtonRunnable implements Runnable {
    private final GreenButtonCloseListener listener;

    private CloseButtonRunnable(GreenButtonCloseListener closeButtonListener) {
        this.listener = closeButtonListener;
    }

    public static Runnable create(GreenButtonCloseListener closeButtonListener) {
        return new CloseButtonRunnable(closeButtonListener);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.listener.animateOut();
    }
}
