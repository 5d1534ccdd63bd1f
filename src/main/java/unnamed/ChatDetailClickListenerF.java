package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity;


/**
 * Forwards every click to ChatDetailActivity.onMenuClick; the activity is held strongly and stays
 * reachable while a view keeps this.
 */
public final class ChatDetailClickListenerF implements View.OnClickListener {
	private final ChatDetailActivity activity;

	private ChatDetailClickListenerF(ChatDetailActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(ChatDetailActivity activity) {
		return new ChatDetailClickListenerF(activity);
	}

	@Override
	public void onClick(View view) {
		ChatDetailActivity.onMenuClick(activity, view);
	}
}
