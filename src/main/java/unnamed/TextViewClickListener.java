/*
 * Click listener holding a dialog and one TextView; each click calls the dialog's animateText with
 * that stored TextView and the clicked view, so the animated view can differ from the one clicked.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;


final class TextViewClickListener implements View.OnClickListener {
    private final TwoButtonDialogFragment owner;
    private final TextView textView;

    private TextViewClickListener(TwoButtonDialogFragment dialog, TextView textView) {
        this.owner = dialog;
        this.textView = textView;
    }

    public static View.OnClickListener create(TwoButtonDialogFragment dialog, TextView textView) {
        return new TextViewClickListener(dialog, textView);
    }

    @Override
    public void onClick(View v) {
        this.owner.animateText(this.textView, v);
    }
}
