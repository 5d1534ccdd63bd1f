package unnamed;

import android.view.View;
import android.widget.LinearLayout;


/**
 * Click listener that passes its captured layout and the clicked view to animateLayout on the
 * dialog it was created for.
 */
final class LayoutClickListener2 implements View.OnClickListener {
    private final TwoButtonDialogFragment owner;
    private final LinearLayout layout;

    private LayoutClickListener2(TwoButtonDialogFragment dialog, LinearLayout LinearLayout) {
        this.owner = dialog;
        this.layout = LinearLayout;
    }

    public static View.OnClickListener create(TwoButtonDialogFragment dialog, LinearLayout LinearLayout) {
        return new LayoutClickListener2(dialog, LinearLayout);
    }

    @Override
    public void onClick(View v) {
        this.owner.animateLayout(this.layout, v);
    }
}
