/*
 * Defers a call to SearchFriendActivity.forwardPlayInvitePrompt. create binds an activity and one
 * event, and each run() forwards both unchanged.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity;

/**
 * Runnable that keeps an activity and one PlayInvitePromptEvent from creation.
 */
public final class SearchFriendMethodRefWithPlayInvitePrompt implements Runnable
{
	private final SearchFriendActivity activity;
	/**
	 * Fixed at creation, so every run() delivers this same event even if newer ones arrive.
	 * Running it twice repeats that delivery.
	 */
	private final PlayInvitePromptEvent payload;

	private SearchFriendMethodRefWithPlayInvitePrompt(SearchFriendActivity activity, PlayInvitePromptEvent payload)
	{
		this.activity = activity;
		this.payload = payload;
	}

	public static Runnable create(SearchFriendActivity activity, PlayInvitePromptEvent payload)
	{
		return new SearchFriendMethodRefWithPlayInvitePrompt(activity, payload);
	}

	@Override
	public void run()
	{
		SearchFriendActivity.forwardPlayInvitePrompt(activity, payload);
	}
}
