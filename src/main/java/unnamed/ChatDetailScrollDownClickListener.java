/*
 * Click listener that keeps one ChatDetailActivity and, on each click, passes it and the clicked
 * view to the static ChatDetailActivity.onScrollDownClick.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity;


public final class ChatDetailScrollDownClickListener implements View.OnClickListener {
	private final ChatDetailActivity activity;

	private ChatDetailScrollDownClickListener(ChatDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * The constructor is private, so this factory is the only way to build one.
	 */
	public static View.OnClickListener create(ChatDetailActivity activity) {
		return new ChatDetailScrollDownClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		ChatDetailActivity.onScrollDownClick(activity, view);
	}
}
