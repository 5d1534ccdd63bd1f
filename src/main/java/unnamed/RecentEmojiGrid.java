/*
 * Recent-emoji page: after the parent builds a default grid, its adapter is replaced by one backed
 * directly by the shared RecentEmojiStore list, so reordering the store and notifying the adapter
 * updates this page.
 */
package unnamed;

import android.content.Context;
import android.widget.GridView;

import ir.talbetro.ninjaquiz.R;

public class RecentEmojiGrid extends EmojiconGrid implements RecentEmojiRecorder {
    EmojiconAdapter adapter;
    private boolean recentEnabled = false;

    public RecentEmojiGrid(Context context, String[] emojis, RecentEmojiRecorder recentSaver, EmojiPopup.EmojiSelectListener listener, boolean addRecent) {
        super(context, emojis, recentSaver, listener, addRecent);
        recentEnabled = addRecent;
        RecentEmojiStore recentEmojiStore = RecentEmojiStore.getInstance(view.getContext());
        adapter = new EmojiconAdapter(view.getContext(), recentEmojiStore, recentEnabled);
        // Picks on this page only reach the listener and are not recorded as recent again.
        adapter.setListener(RecentSelectListener.create(listener));
        GridView gridView = (GridView) view.findViewById(R.id.Emoji_GridView);
        gridView.setAdapter(adapter);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }


    }

    static void dispatchSelection(EmojiPopup.EmojiSelectListener listener, String unicode) {
        if (listener != null)
            listener.onEmojiSelected(unicode);
    }

    @Override
    public void recordEmoji(Context context, String unicode) {

        // Moves the emoji to the front of the shared store and refreshes this page; for example
        // [a, b, c] with c picked becomes [c, a, b].
        RecentEmojiStore.getInstance(context).moveToFront(unicode);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
