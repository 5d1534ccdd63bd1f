/*
 * Runnable posted by EmojiPopup's handler while backspace is held; each run calls repeatBackspace,
 * which deletes one character and may post another run.
 */
package unnamed;


final class BackspaceRepeatRunnable implements Runnable {
    private final EmojiPopup owner;

    private BackspaceRepeatRunnable(EmojiPopup popup) {
        this.owner = popup;
    }

    public static Runnable create(EmojiPopup popup) {
        return new BackspaceRepeatRunnable(popup);
    }

    @Override
    public void run() {
        this.owner.repeatBackspace();
    }
}
