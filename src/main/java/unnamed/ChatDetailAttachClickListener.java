/*
 * Click listener that keeps one ChatDetailActivity and, on each click, passes that activity and
 * the clicked view to the static ChatDetailActivity.onAttachClick.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity;


public final class ChatDetailAttachClickListener implements View.OnClickListener {
	private final ChatDetailActivity activity;

	private ChatDetailAttachClickListener(ChatDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * The constructor is private, so this factory is the only way to build one.
	 */
	public static View.OnClickListener create(ChatDetailActivity activity) {
		return new ChatDetailAttachClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		ChatDetailActivity.onAttachClick(activity, view);
	}
}
