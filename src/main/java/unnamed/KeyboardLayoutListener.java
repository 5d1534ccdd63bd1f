/*
 * Adapts a KeyboardPopup to ViewTreeObserver global layout callbacks, so each layout pass of the
 * observed tree calls the popup's onLayoutChanged to re-measure the soft keyboard.
 */
package unnamed;

import android.view.ViewTreeObserver;

final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public static ViewTreeObserver.OnGlobalLayoutListener create(KeyboardPopup keyboardPopup) {
        return new KeyboardLayoutListener(keyboardPopup);
    }

    private final KeyboardPopup keyboard;

    private KeyboardLayoutListener(KeyboardPopup keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onGlobalLayout() {
        keyboard.onLayoutChanged();
    }
}
