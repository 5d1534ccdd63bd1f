/*
 * Makes a tap anywhere on the invite-code container act like a tap on the field.
 * SaveInviteCodeDialog.showKeyboard focuses the stored EditText and asks the input method to show
 * the soft keyboard for it.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

final class InviteCodeContainerClickListener implements View.OnClickListener
{
    private final SaveInviteCodeDialog dialog;
    private final EditText inviteCodeEdit;

    private InviteCodeContainerClickListener(SaveInviteCodeDialog dialog, EditText inviteCodeEdit)
    {
        this.dialog = dialog;
        this.inviteCodeEdit = inviteCodeEdit;
    }

    public static View.OnClickListener create(SaveInviteCodeDialog dialog, EditText inviteCodeEdit)
    {
        return new InviteCodeContainerClickListener(dialog, inviteCodeEdit);
    }

    @Override
    public void onClick(View v)
    {
        dialog.showKeyboard(inviteCodeEdit, v);
    }
}
