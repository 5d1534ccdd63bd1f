/*
 * Drives GreenButtonDialog's close button. A tap pulses the button, and the pulse's runnable calls
 * animateOut. animateOut slides the dialog's buttonView down over 350 milliseconds with a
 * CloseAnimationListener attached. That listener sends onDismiss and dismisses the dialog once the
 * slide ends.
 */
package unnamed;

import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

class GreenButtonCloseListener implements View.OnClickListener {
    final View closeButton;
    final GreenButtonDialog dialog;

    GreenButtonCloseListener(GreenButtonDialog greenButtonDialog, View view) {
        this.dialog = greenButtonDialog;
        this.closeButton = view;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        try {
            SafeViewAnimations.pulse(this.closeButton, CloseButtonRunnable.create(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void animateOut() {
        try {
            YoYo.with(Techniques.SlideOutDown).duration(350L).withListener(new CloseAnimationListener(this)).playOn(this.dialog.buttonView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
