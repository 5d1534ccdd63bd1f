/*
 * Click handler for the sticker panel's emoji button. A click calls switchToEmojiTab on the owning
 * StickerPopup, which asks its tab listener to select page 0.
 */
package unnamed;

import android.view.View;

final class StickerClickListener implements View.OnClickListener {

    public static View.OnClickListener create(StickerPopup stickerPopup) {
        return new StickerClickListener(stickerPopup);
    }

    private final StickerPopup stickerPopup;

    private StickerClickListener(StickerPopup stickerPopup) {
        this.stickerPopup = stickerPopup;
    }

    @Override
    public void onClick(View view) {
        stickerPopup.switchToEmojiTab(view);
    }
}
