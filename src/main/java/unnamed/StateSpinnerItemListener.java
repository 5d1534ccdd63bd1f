/*
 * Adapts spinner item clicks for a CompleteInfoDialog: create wraps the dialog, and each click
 * goes to onStateSelected, whose boolean result is returned to the Spinner unchanged.
 */
package unnamed;

import android.view.View;

import com.rey.material.widget.Spinner;

final class StateSpinnerItemListener implements Spinner.OnItemClickListener {

    private final CompleteInfoDialog dialog;

    private StateSpinnerItemListener(CompleteInfoDialog dialog) {
        this.dialog = dialog;
    }

    public static Spinner.OnItemClickListener create(CompleteInfoDialog dialog) {
        return new StateSpinnerItemListener(dialog);
    }


    @Override
    public boolean onItemClick(Spinner parent, View view, int position, long id) {
        return dialog.onStateSelected(parent, view, position, id);
    }
}
