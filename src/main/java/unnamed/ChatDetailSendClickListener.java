/*
 * Click listener that keeps one ChatDetailActivity and, on each click, passes it and the clicked
 * view to the static ChatDetailActivity.onSendClick.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity;


public final class ChatDetailSendClickListener implements View.OnClickListener {
	private final ChatDetailActivity activity;

	private ChatDetailSendClickListener(ChatDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * The constructor is private, so instances come only from here.
	 */
	public static View.OnClickListener create(ChatDetailActivity activity) {
		return new ChatDetailSendClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		ChatDetailActivity.onSendClick(activity, view);
	}
}
