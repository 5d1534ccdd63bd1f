/*
 * Click listener bound to a TwoButtonDialogFragment; each click calls that dialog's
 * slideOutAndDismiss with the clicked view, and instances come only from the static create
 * factory.
 */
package unnamed;

import android.view.View;


final class BoundClickListener implements View.OnClickListener {
    private final TwoButtonDialogFragment owner;

    private BoundClickListener(TwoButtonDialogFragment dialog) {
        this.owner = dialog;
    }

    public static View.OnClickListener create(TwoButtonDialogFragment dialog) {
        return new BoundClickListener(dialog);
    }

    @Override
    public void onClick(View v) {
        this.owner.slideOutAndDismiss(v);
    }
}
