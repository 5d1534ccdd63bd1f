/*
 * Click listener for one grid cell that keeps its adapter position and, on click, calls
 * EmojiconAdapter.onEmojiClicked with that position and the clicked view.
 */
package unnamed;

import android.view.View;


final class EmojiconItemClickListener implements View.OnClickListener {
    private final EmojiconAdapter adapter;
    private final int position;

    private EmojiconItemClickListener(EmojiconAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnClickListener create(EmojiconAdapter adapter, int position) {
        return new EmojiconItemClickListener(adapter, position);
    }

    @Override
    public void onClick(View v) {
        this.adapter.onEmojiClicked(this.position, v);
    }
}
