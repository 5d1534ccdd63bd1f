package unnamed;

import android.support.v4.app.DialogFragment;

/**
 * A dialog that could not be shown when it was asked for (its screen was not ready), with the tag
 * and the time of that request, so the screen in front can show it later.
 */
public class DialogEvent {
    private final DialogFragment dialog;
    private final String tag;
    private final long createdAt;

    public DialogEvent(DialogFragment dialog, String tag, long createdAt) {
        this.dialog = dialog;
        this.tag = tag;
        this.createdAt = createdAt;
    }

    public DialogFragment getDialog() {
        return dialog;
    }

    public DialogFragment getFragment() {
        return dialog;
    }

    public String getTag() {
        return tag;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
