/*
 * Item long-click listener that keeps one ChatDetailActivity and passes it, with the adapter view,
 * row, position and id, to the static ChatDetailActivity.onMessageLongClick.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity;


public final class ChatDetailItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private final ChatDetailActivity activity;

	private ChatDetailItemLongClickListener(ChatDetailActivity activity) {
		this.activity = activity;
	}

	public static AdapterView.OnItemLongClickListener create(ChatDetailActivity activity) {
		return new ChatDetailItemLongClickListener(activity);
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// The boolean goes straight back to AdapterView, where true marks the long click as
		// consumed.
		return ChatDetailActivity.onMessageLongClick(activity, parent, view, position, id);
	}
}
