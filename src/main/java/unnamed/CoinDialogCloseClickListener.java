/*
 * Click listener for the close text button, set only when the dialog is configured to show that
 * button; a tap starts the dialog's slide-out dismissal.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

final class CoinDialogCloseClickListener implements View.OnClickListener {
    private final CoinDialogFragment dialog;
    /**
     * Passed back to dismissWithAnimation, which makes it unclickable so a second tap cannot start
     * another dismissal.
     */
    private final TextView closeButton;

    private CoinDialogCloseClickListener(CoinDialogFragment dialog, TextView closeButton) {
        this.dialog = dialog;
        this.closeButton = closeButton;
    }

    public static View.OnClickListener create(CoinDialogFragment dialog, TextView closeButton) {
        return new CoinDialogCloseClickListener(dialog, closeButton);
    }

    @Override
    public void onClick(View v) {
        dialog.dismissWithAnimation(closeButton, v);
    }
}
