/*
 * Forwards clicks on PopupMessageDialog's right button, with that button, to onRightButtonClicked.
 * That method pulses the button and then, through PopupCancelTask, dismisses the popup and calls
 * the listener's onRetry.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

final class RightButtonClickListener implements View.OnClickListener
{
    private final PopupMessageDialog dialog;
    private final TextView rightBtn;

    private RightButtonClickListener(PopupMessageDialog dialog, TextView rightBtn)
    {
        this.dialog = dialog;
        this.rightBtn = rightBtn;
    }

    public static View.OnClickListener create(PopupMessageDialog dialog, TextView rightBtn)
    {
        return new RightButtonClickListener(dialog, rightBtn);
    }

    @Override
    public void onClick(View v)
    {
        dialog.onRightButtonClicked(rightBtn, v);
    }
}
