/*
 * Selection listener for the recent page that only forwards each pick through
 * RecentEmojiGrid.dispatchSelection, which skips a null listener; nothing is recorded.
 */
package unnamed;


final class RecentSelectListener implements EmojiPopup.EmojiSelectListener {
    private final EmojiPopup.EmojiSelectListener listener;

    private RecentSelectListener(EmojiPopup.EmojiSelectListener listener) {
        this.listener = listener;
    }

    public static EmojiPopup.EmojiSelectListener create(EmojiPopup.EmojiSelectListener listener) {
        return new RecentSelectListener(listener);
    }

    @Override
    public void onEmojiSelected(String unicode) {
        RecentEmojiGrid.dispatchSelection(this.listener, unicode);
    }
}
