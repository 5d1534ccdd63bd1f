/*
 * Builds one emoji page: inflates a grid layout and fills it from a string array through an
 * EmojiconAdapter. Each pick goes through notifySelected, which informs the caller's listener and
 * then the recent recorder, both optional.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import ir.talbetro.ninjaquiz.R;

public class EmojiconGrid {
    public View view;
    RecentEmojiRecorder recentSaver;
    String[] emojis;

    public EmojiconGrid(Context context, String[] emojis, RecentEmojiRecorder recentSaver, final EmojiPopup.EmojiSelectListener listener, boolean addRecent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.emojicon_grid, null);
        setRecentSaver(recentSaver);
        GridView gridView = (GridView) view.findViewById(R.id.Emoji_GridView);

        // A null array falls back to the smileys table; the recent grid passes null and then swaps
        // in its own adapter.
        if (emojis == null) {
            this.emojis = EmojiTables.getSmileys().split("\n");
        } else {
            this.emojis = emojis;
        }

        EmojiconAdapter adapter = new EmojiconAdapter(view.getContext(), this.emojis, addRecent);
        adapter.setListener(GridEmojiSelectListener.create(this, listener));
        gridView.setAdapter(adapter);

    }

    /**
     * The listener runs first, so the emoji is appended before it is recorded as recent.
     */
    void notifySelected(EmojiPopup.EmojiSelectListener listener, String emoji) {
        if (listener != null)
            listener.onEmojiSelected(emoji);
        if (this.recentSaver != null)
            this.recentSaver.recordEmoji(view.getContext(), emoji);
    }

    private void setRecentSaver(RecentEmojiRecorder recentEmojiRecorder) {
        this.recentSaver = recentEmojiRecorder;
    }
}
