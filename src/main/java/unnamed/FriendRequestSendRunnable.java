/*
 * Runnable that FriendRequestDialog.onSendClick hands to SafeViewAnimations.pulse. Running it
 * calls sendRequest with the stored field, so the message text is read when the runnable runs, not
 * when the button is tapped.
 */
package unnamed;

import android.widget.EditText;

final class FriendRequestSendRunnable implements Runnable {
    private final EditText messageInput;
    private final FriendRequestDialog dialog;

    private FriendRequestSendRunnable(FriendRequestDialog dialog, EditText editText) {
        this.dialog = dialog;
        this.messageInput = editText;
    }

    public static Runnable create(FriendRequestDialog dialog, EditText editText) {
        return new FriendRequestSendRunnable(dialog, editText);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.dialog.sendRequest(this.messageInput);
    }
}
