package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity;


/**
 * Click handler that forwards every click to ChatDetailActivity.onSendClick, passing the captured
 * activity and the clicked view.
 */
public final class ChatDetailClickListenerB implements View.OnClickListener {
	private final ChatDetailActivity activity;

	private ChatDetailClickListenerB(ChatDetailActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(ChatDetailActivity activity) {
		return new ChatDetailClickListenerB(activity);
	}

	@Override
	public void onClick(View view) {
		ChatDetailActivity.onSendClick(activity, view);
	}
}
