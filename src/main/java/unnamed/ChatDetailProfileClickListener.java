/*
 * Click listener that keeps one ChatDetailActivity and, on each click, passes it and the clicked
 * view to the static ChatDetailActivity.onProfileClick.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity;


public final class ChatDetailProfileClickListener implements View.OnClickListener {
	private final ChatDetailActivity activity;

	private ChatDetailProfileClickListener(ChatDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * The constructor is private, so this factory is the only way to build one.
	 */
	public static View.OnClickListener create(ChatDetailActivity activity) {
		return new ChatDetailProfileClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		ChatDetailActivity.onProfileClick(activity, view);
	}
}
