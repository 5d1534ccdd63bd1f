/*
 * Dialog offering to send a friend request to a named person, with an optional message field.
 * configure stores the name, the message flag and the callback that setupViews reads while
 * building the layout, so it only takes effect if called before the view is created. The send
 * button is pulsed through SafeViewAnimations, and its runnable then calls sendRequest.
 * sendRequest hands the typed text to the callback and dismisses the dialog unless keepOpen is
 * set. The close button just dismisses, and a runnable posted after inflation plays the bounce-in
 * entrance.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.ninjaquiz.R;

public class FriendRequestDialog extends BaseDialogFragment {
    private InvitationListener callback;
    private String friendName;
    /**
     * By default the message field is hidden and the dialog closes after a send.
     */
    private boolean showMessage = false;
    private boolean keepOpen = false;

    public void setKeepOpen(boolean z) {
        this.keepOpen = z;
    }

    @Override // unnamed.BaseDialogFragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View inflate = layoutInflater.inflate(R.layout.dialog_send_friend_request, viewGroup, false);
        setupViews(inflate);
        // The entrance is posted rather than played here, so it runs from the view's message queue
        // after onCreateView has returned the view.
        inflate.post(FriendRequestBounceInRunnable.create(inflate));
        return inflate;
    }

    static void playShowAnimation(View view) {
        try {
            YoYo.with(Techniques.BounceInUp).playOn(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViews(View view) {
        EditText editText = (EditText) view.findViewById(R.id.invitation_message);
        TextView textView = (TextView) view.findViewById(R.id.popup_invitation_message);
        TextView textView2 = (TextView) view.findViewById(R.id.popup_rightButton);
        TextView textView3 = (TextView) view.findViewById(R.id.popup_closeButton);
        ((TextView) view.findViewById(R.id.popup_description)).setText(getString(R.string.friends_request_dialog_desc, this.friendName));
        // The message field and its label are always shown or hidden together.
        if (this.showMessage) {
            editText.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
        textView2.setOnClickListener(FriendRequestSendListener.create(this, textView2, editText));
        textView3.setOnClickListener(FriendRequestCloseListener.create(this));
    }

    void onSendClick(TextView textView, EditText editText, View view) {
        try {
            SafeViewAnimations.pulse(textView, FriendRequestSendRunnable.create(this, editText));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void sendRequest(EditText editText) {
        if (this.callback != null) {
            this.callback.onInvite(editText.getText().toString());
        }
        // isAdded keeps dismiss from running on a fragment that is no longer attached; keepOpen
        // leaves the dialog up after the request has been passed on.
        if (isAdded() && !this.keepOpen) {
            dismiss();
        }
    }

    final void onCloseClick(View view) {
        if (isAdded()) {
            dismiss();
        }
    }

    public void configure(String str, boolean z, InvitationListener friendRequestCallback) {
        this.friendName = str;
        this.callback = friendRequestCallback;
        this.showMessage = z;
    }
}
