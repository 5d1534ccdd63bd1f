/*
 * Forwards close-button clicks to PopupMessageDialog.onCloseClicked with the stored button. That
 * method pulses the button and, through PopupSlideOutTask, slides the popup out and reports
 * onDismiss.
 */
package unnamed;

import android.view.View;

final class PopupCloseClickListener implements View.OnClickListener
{
    private final PopupMessageDialog dialog;
    private final View closeBtn;

    private PopupCloseClickListener(PopupMessageDialog dialog, View closeBtn)
    {
        this.dialog = dialog;
        this.closeBtn = closeBtn;
    }

    public static View.OnClickListener create(PopupMessageDialog dialog, View closeBtn)
    {
        return new PopupCloseClickListener(dialog, closeBtn);
    }

    @Override
    public void onClick(View v)
    {
        dialog.onCloseClicked(closeBtn, v);
    }
}
