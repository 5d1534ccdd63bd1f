/*
 * Forwards clicks on PopupMessageDialog's left button, with that button, to onLeftButtonClicked.
 * That method pulses the button and then, through PopupDismissTask, dismisses the popup and calls
 * the listener's onAccept.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

final class LeftButtonClickListener implements View.OnClickListener
{
    private final PopupMessageDialog dialog;
    private final TextView leftBtn;

    private LeftButtonClickListener(PopupMessageDialog dialog, TextView leftBtn)
    {
        this.dialog = dialog;
        this.leftBtn = leftBtn;
    }

    public static View.OnClickListener create(PopupMessageDialog dialog, TextView leftBtn)
    {
        return new LeftButtonClickListener(dialog, leftBtn);
    }

    @Override
    public void onClick(View v)
    {
        dialog.onLeftButtonClicked(leftBtn, v);
    }
}
