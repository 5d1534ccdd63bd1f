/*
 * StoreConnection.Listener made through a static factory that holds the StickerPopup it was
 * created for; StickerPopup passes it to every StoreItemAdapter it builds.
 */
package unnamed;

final class StickerCallback implements StoreConnection.Listener {

    public static StoreConnection.Listener create(StickerPopup stickerPopup) {
        return new StickerCallback(stickerPopup);
    }

    private final StickerPopup stickerPopup;

    private StickerCallback(StickerPopup stickerPopup) {
        this.stickerPopup = stickerPopup;
    }
}
