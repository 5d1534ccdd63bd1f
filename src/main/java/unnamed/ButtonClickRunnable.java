/*
 * Runnable that ButtonClickListener hands to SafeViewAnimations.pulse; running it calls the
 * listener's acceptAndDismiss, which sends onAccept and dismisses the GreenButtonDialog.
 */
package unnamed;

final class ButtonClickRunnable implements Runnable {
    private final ButtonClickListener listener;

    private ButtonClickRunnable(ButtonClickListener buttonClickListener) {
        this.listener = buttonClickListener;
    }

    public static Runnable create(ButtonClickListener buttonClickListener) {
        return new ButtonClickRunnable(buttonClickListener);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.listener.acceptAndDismiss();
    }
}
