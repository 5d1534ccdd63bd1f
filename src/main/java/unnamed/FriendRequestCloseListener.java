/*
 * Click listener for FriendRequestDialog's close button; it forwards to onCloseClick, which
 * dismisses the dialog while it is added and never calls the invitation callback.
 */
package unnamed;

import android.view.View;

final class FriendRequestCloseListener implements View.OnClickListener {
    private final FriendRequestDialog dialog;

    private FriendRequestCloseListener(FriendRequestDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(FriendRequestDialog dialog) {
        return new FriendRequestCloseListener(dialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.onCloseClick(view);
    }
}
