package unnamed;

import android.view.View;

/**
 * Deferred through View.post so the bounce-in plays after the dialog view is attached.
 */
final class BounceInRunnable3 implements Runnable {
    private final View view;

    private BounceInRunnable3(View view) {
        this.view = view;
    }

    public static Runnable create(View view) {
        return new BounceInRunnable3(view);
    }

    @Override // java.lang.Runnable
    public void run() {
        FriendRequestDialog.playShowAnimation(this.view);
    }
}
