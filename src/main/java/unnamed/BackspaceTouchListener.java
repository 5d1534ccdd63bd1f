/*
 * Touch listener for the backspace button that hands every event to EmojiPopup.onBackspaceTouch
 * and returns its result, which decides whether the event counts as consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;


final class BackspaceTouchListener implements View.OnTouchListener {
    private final EmojiPopup owner;

    private BackspaceTouchListener(EmojiPopup popup) {
        this.owner = popup;
    }

    public static View.OnTouchListener create(EmojiPopup popup) {
        return new BackspaceTouchListener(popup);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return this.owner.onBackspaceTouch(v, event);
    }
}
