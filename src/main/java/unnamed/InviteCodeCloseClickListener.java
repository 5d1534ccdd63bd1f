/*
 * Forwards close-button clicks to SaveInviteCodeDialog.onCloseClicked with the stored button. That
 * method pulses the button and then, through InviteCodeSlideOutTask, slides the dialog out and
 * dismisses it.
 */
package unnamed;

import android.view.View;

final class InviteCodeCloseClickListener implements View.OnClickListener
{
    private final SaveInviteCodeDialog dialog;
    private final View closeBtn;

    private InviteCodeCloseClickListener(SaveInviteCodeDialog dialog, View closeBtn)
    {
        this.dialog = dialog;
        this.closeBtn = closeBtn;
    }

    public static View.OnClickListener create(SaveInviteCodeDialog dialog, View closeBtn)
    {
        return new InviteCodeCloseClickListener(dialog, closeBtn);
    }

    @Override
    public void onClick(View v)
    {
        dialog.onCloseClicked(closeBtn, v);
    }
}
