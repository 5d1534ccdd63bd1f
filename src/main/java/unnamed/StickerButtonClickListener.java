/*
 * Click listener for the sticker button that forwards each click to
 * EmojiPopup.onStickerButtonClick, which selects tab 1 through the keyboard tab listener when one
 * exists.
 */
package unnamed;

import android.view.View;


final class StickerButtonClickListener implements View.OnClickListener {
    private final EmojiPopup owner;

    private StickerButtonClickListener(EmojiPopup popup) {
        this.owner = popup;
    }

    public static View.OnClickListener create(EmojiPopup popup) {
        return new StickerButtonClickListener(popup);
    }

    @Override
    public void onClick(View v) {
        this.owner.onStickerButtonClick(v);
    }
}
