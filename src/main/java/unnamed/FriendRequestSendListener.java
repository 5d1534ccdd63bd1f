/*
 * Click listener for FriendRequestDialog's send button. It keeps the button and the message field
 * so that onSendClick can pulse that same button. The field is later handed to sendRequest, which
 * reads its text only at that point.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

final class FriendRequestSendListener implements View.OnClickListener {
    private final TextView button;
    private final EditText messageInput;
    private final FriendRequestDialog dialog;

    private FriendRequestSendListener(FriendRequestDialog dialog, TextView textView, EditText editText) {
        this.dialog = dialog;
        this.button = textView;
        this.messageInput = editText;
    }

    public static View.OnClickListener create(FriendRequestDialog dialog, TextView textView, EditText editText) {
        return new FriendRequestSendListener(dialog, textView, editText);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.onSendClick(this.button, this.messageInput, view);
    }
}
