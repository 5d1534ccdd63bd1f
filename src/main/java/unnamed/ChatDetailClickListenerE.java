package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity;


/**
 * Forwards every click to ChatDetailActivity.onProfileClick; the activity is held strongly and
 * stays reachable while a view keeps this.
 */
public final class ChatDetailClickListenerE implements View.OnClickListener {
	private final ChatDetailActivity activity;

	private ChatDetailClickListenerE(ChatDetailActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(ChatDetailActivity activity) {
		return new ChatDetailClickListenerE(activity);
	}

	@Override
	public void onClick(View view) {
		ChatDetailActivity.onProfileClick(activity, view);
	}
}
