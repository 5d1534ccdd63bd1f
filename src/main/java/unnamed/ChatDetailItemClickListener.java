/*
 * Item click listener that keeps one ChatDetailActivity and one ChatModel, and passes both,
 * together with the adapter view, clicked row, position and id, to the static
 * ChatDetailActivity.onMessageClick.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ir.talbetro.ninjaquiz.model.db.ChatModel;
import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity;


public final class ChatDetailItemClickListener implements AdapterView.OnItemClickListener {
	private final ChatDetailActivity activity;
	/**
	 * This model is fixed at creation, so every item click passes this same model rather than one
	 * taken from the clicked position.
	 */
	private final ChatModel model;

	private ChatDetailItemClickListener(ChatDetailActivity activity, ChatModel model) {
		this.activity = activity;
		this.model = model;
	}

	public static AdapterView.OnItemClickListener create(ChatDetailActivity activity, ChatModel model) {
		return new ChatDetailItemClickListener(activity, model);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ChatDetailActivity.onMessageClick(activity, model, parent, view, position, id);
	}
}
