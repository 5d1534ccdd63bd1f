/*
 * Carries the invite-code field to SaveInviteCodeDialog.submitInviteCode. It is handed to
 * SafeViewAnimations.pulse when the submit area is tapped, so validation and submission happen
 * when pulse runs it.
 */
package unnamed;

import android.widget.EditText;

final class InviteCodeSubmitTask implements Runnable
{
    private final SaveInviteCodeDialog dialog;
    private final EditText inviteCodeEdit;

    private InviteCodeSubmitTask(SaveInviteCodeDialog dialog, EditText inviteCodeEdit)
    {
        this.dialog = dialog;
        this.inviteCodeEdit = inviteCodeEdit;
    }

    public static Runnable create(SaveInviteCodeDialog dialog, EditText inviteCodeEdit)
    {
        return new InviteCodeSubmitTask(dialog, inviteCodeEdit);
    }

    @Override
    public void run()
    {
        dialog.submitInviteCode(inviteCodeEdit);
    }
}
