/*
 * Drives the emoji keyboard popup for one input field. The constructor builds a KeyboardPopup over
 * the anchor view and starts its layout listening. toggle then shows or dismisses the popup
 * depending on whether the popup and the soft keyboard are already up. An optional
 * KeyboardStateListener hears keyboard events relayed from the popup, and dismissAndSave closes
 * the popup and writes the recent-emoji list to storage.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class EmojiKeyboardController {
    Context context;
    KeyboardPopup keyboardPopup;
    TextView inputField;
    View anchorView;
    KeyboardStateListener listener;

    public EmojiKeyboardController(Context context, View anchorView, EditText inputField) {
        this.inputField = inputField;
        this.context = context;
        this.anchorView = anchorView;
        keyboardPopup = new KeyboardPopup(anchorView,context, inputField);
        keyboardPopup.listenKeyboardLayout();

    }

    /**
     * Calls listenKeyboardLayout and installs a new KeyboardListener on every call, before
     * deciding whether to show or dismiss.
     */
    public void toggle() {
        keyboardPopup.listenKeyboardLayout();


        keyboardPopup.setKeyboardListener(new KeyboardPopup.KeyboardListener() {
            @Override
            public void onKeyboardHeightChanged(int size) {
                if (listener != null)
                    listener.onKeyboardShown();
                Logger.log("keyboard : true");
            }

            @Override
            public void onKeyboardShown() {
                Logger.log("keyboard : false");
                if (listener != null)
                    listener.onKeyboardHidden();
                if (keyboardPopup.isShowing()) {
                    keyboardPopup.dismiss();
                }
            }
        });
        if (!keyboardPopup.isShowing()) {
            if (keyboardPopup.isKeyboardShown()) {
                keyboardPopup.showKeyboard();
            } else {
                // The field is made focusable and focused first because showSoftInput acts on the
                // focused view; without focus the soft keyboard would not open.
                inputField.setFocusableInTouchMode(true);
                inputField.requestFocus();
                keyboardPopup.showWhenReady();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            keyboardPopup.dismiss();
        }

    }

    /**
     * Any exception from dismissing or saving is printed and swallowed, so callers never see it.
     */
    public void dismissAndSave() {
        try {
            keyboardPopup.dismiss();
            RecentEmojiStore.getInstance(context).save();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void setListener(KeyboardStateListener listener) {
        this.listener = listener;
    }
}
