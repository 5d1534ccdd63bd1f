/*
 * Click listener that forwards each click on the backspace button to its EmojiPopup's onBackspace,
 * passing the clicked view along.
 */
package unnamed;

import android.view.View;


final class BackspaceClickListener implements View.OnClickListener {
    private final EmojiPopup owner;

    private BackspaceClickListener(EmojiPopup popup) {
        this.owner = popup;
    }

    public static View.OnClickListener create(EmojiPopup popup) {
        return new BackspaceClickListener(popup);
    }

    @Override
    public void onClick(View v) {
        this.owner.onBackspace(v);
    }
}
