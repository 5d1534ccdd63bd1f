package unnamed;

/**
 * Told by EmojiKeyboardController when the soft keyboard opens and closes.
 */
public interface KeyboardStateListener {
    void onKeyboardShown();

    void onKeyboardHidden();
}
