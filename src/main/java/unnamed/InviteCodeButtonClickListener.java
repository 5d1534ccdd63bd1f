/*
 * Click handler for the invite-code dialog's submit area. It holds the dialog, the container that
 * receives taps and the code field, and passes all three to onButtonsContainerClicked. That method
 * pulses the container and then submits the field's text through InviteCodeSubmitTask.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

final class InviteCodeButtonClickListener implements View.OnClickListener
{
    private final SaveInviteCodeDialog dialog;
    private final RelativeLayout buttonsContainer;
    private final EditText inviteCodeEdit;

    private InviteCodeButtonClickListener(SaveInviteCodeDialog dialog, RelativeLayout buttonsContainer, EditText inviteCodeEdit)
    {
        this.dialog = dialog;
        this.buttonsContainer = buttonsContainer;
        this.inviteCodeEdit = inviteCodeEdit;
    }

    public static View.OnClickListener create(SaveInviteCodeDialog dialog, RelativeLayout buttonsContainer, EditText inviteCodeEdit)
    {
        return new InviteCodeButtonClickListener(dialog, buttonsContainer, inviteCodeEdit);
    }

    @Override
    public void onClick(View v)
    {
        dialog.onButtonsContainerClicked(buttonsContainer, inviteCodeEdit, v);
    }
}
