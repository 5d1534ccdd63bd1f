/*
 * Click listener that keeps one ChatDetailActivity and, on each click, passes it and the clicked
 * view to the static ChatDetailActivity.onMenuClick.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity;


public final class ChatDetailMenuClickListener implements View.OnClickListener {
	private final ChatDetailActivity activity;

	private ChatDetailMenuClickListener(ChatDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * The constructor is private, so instances come only from here.
	 */
	public static View.OnClickListener create(ChatDetailActivity activity) {
		return new ChatDetailMenuClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		ChatDetailActivity.onMenuClick(activity, view);
	}
}
