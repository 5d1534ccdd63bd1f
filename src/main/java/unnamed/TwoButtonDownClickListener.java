/*
 * Click listener holding a dialog and a LinearLayout; each click calls the dialog's animateLayout
 * with the stored layout and the clicked view, so the layout acted on is fixed when the listener
 * is created.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;


final class TwoButtonDownClickListener implements View.OnClickListener {
    private final TwoButtonDialogFragment owner;
    private final LinearLayout layout;

    private TwoButtonDownClickListener(TwoButtonDialogFragment dialog, LinearLayout layout) {
        this.owner = dialog;
        this.layout = layout;
    }

    public static View.OnClickListener create(TwoButtonDialogFragment dialog, LinearLayout layout) {
        return new TwoButtonDownClickListener(dialog, layout);
    }

    @Override
    public void onClick(View v) {
        this.owner.animateLayout(this.layout, v);
    }
}
