/*
 * Handles taps on the GreenButtonDialog's button container. The tap pulses the container through
 * SafeViewAnimations, passing a ButtonClickRunnable that calls back into acceptAndDismiss. That
 * method sends onAccept to the dialog's callbacks and then dismisses the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

class ButtonClickListener implements View.OnClickListener {
    final RelativeLayout buttonContainer;
    final GreenButtonDialog dialog;

    ButtonClickListener(GreenButtonDialog greenButtonDialog, RelativeLayout relativeLayout) {
        this.dialog = greenButtonDialog;
        this.buttonContainer = relativeLayout;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        try {
            SafeViewAnimations.pulse(this.buttonContainer, ButtonClickRunnable.create(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void acceptAndDismiss() {
        try {
            // The callbacks are optional; when they are null the dialog is still dismissed.
            if (this.dialog.listener != null) {
                this.dialog.listener.onAccept();
            }
            this.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
