/*
 * Callback that receives a context and an emoji string each time an emoji is picked.
 */
package unnamed;

import android.content.Context;

public interface RecentEmojiRecorder {
    public void recordEmoji(Context context, String unicode);
}
