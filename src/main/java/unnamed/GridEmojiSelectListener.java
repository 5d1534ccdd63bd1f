/*
 * Selection listener pairing a grid with the caller's listener; each selection goes to
 * EmojiconGrid.notifySelected, which calls that listener if present and then records the emoji
 * through the grid's recent recorder.
 */
package unnamed;


final class GridEmojiSelectListener implements EmojiPopup.EmojiSelectListener {
    private final EmojiconGrid grid;
    private final EmojiPopup.EmojiSelectListener listener;

    private GridEmojiSelectListener(EmojiconGrid grid, EmojiPopup.EmojiSelectListener listener) {
        this.grid = grid;
        this.listener = listener;
    }

    public static EmojiPopup.EmojiSelectListener create(EmojiconGrid grid, EmojiPopup.EmojiSelectListener listener) {
        return new GridEmojiSelectListener(grid, listener);
    }

    @Override
    public void onEmojiSelected(String unicode) {
        this.grid.notifySelected(this.listener, unicode);
    }
}
