/*
 * Listener attached to the slide-out started by GreenButtonCloseListener.animateOut; when that
 * animation ends it sends onDismiss to the dialog's callbacks, if any, and then dismisses the
 * GreenButtonDialog.
 */
package unnamed;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class CloseAnimationListener extends AnimatorListenerAdapter {
    final GreenButtonCloseListener closeListener;

    CloseAnimationListener(GreenButtonCloseListener closeButtonListener) {
        this.closeListener = closeButtonListener;
    }

    @Override // unnamed.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        try {
            if (this.closeListener.dialog.listener != null) {
                this.closeListener.dialog.listener.onDismiss();
            }
            // The dismiss runs even when no callbacks were set.
            this.closeListener.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
