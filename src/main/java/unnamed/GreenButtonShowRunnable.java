/*
 * Runnable that GreenButtonDialog.onCreateView posts to its view; running it calls animateIn,
 * which plays BounceInUp on that view.
 */
package unnamed;

final class GreenButtonShowRunnable implements Runnable {
    private final GreenButtonDialog dialog;

    private GreenButtonShowRunnable(GreenButtonDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(GreenButtonDialog dialog) {
        return new GreenButtonShowRunnable(dialog);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.dialog.animateIn();
    }
}
