/*
 * Runnable that FriendRequestDialog posts to its freshly inflated root view; when the queued
 * message runs it plays BounceInUp on that view.
 */
package unnamed;

import android.view.View;

final class FriendRequestBounceInRunnable implements Runnable {
    private final View view;

    private FriendRequestBounceInRunnable(View view) {
        this.view = view;
    }

    public static Runnable create(View view) {
        return new FriendRequestBounceInRunnable(view);
    }

    @Override // java.lang.Runnable
    public void run() {
        FriendRequestDialog.playShowAnimation(this.view);
    }
}
