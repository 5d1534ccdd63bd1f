/*
 * Click listener on the popup's down button, installed in setupViews. A tap passes the clicked
 * view to the dialog, which pulses the button and requests a coin update.
 */
package unnamed;

import android.view.View;

final class PopupDownClickListener implements View.OnClickListener {
    private final CoinDialogFragment dialog;

    private PopupDownClickListener(CoinDialogFragment dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(CoinDialogFragment dialog) {
        return new PopupDownClickListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.onPopupDownClicked(v);
    }
}
