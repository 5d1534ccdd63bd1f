/*
 * Defers a call to SearchFriendActivity.forwardInviteToPlay. create binds an activity and one
 * event, and each run() forwards both unchanged.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity;

/**
 * Runnable that keeps an activity and one InviteToPlayEvent from creation.
 */
public final class SearchFriendMethodRefWithInviteToPlay implements Runnable
{
	private final SearchFriendActivity activity;
	/**
	 * Fixed at creation, so every run() delivers this same event even if newer ones arrive.
	 * Running it again repeats the delivery.
	 */
	private final InviteToPlayEvent    payload;

	private SearchFriendMethodRefWithInviteToPlay(SearchFriendActivity activity, InviteToPlayEvent payload)
	{
		this.activity = activity;
		this.payload = payload;
	}

	public static Runnable create(SearchFriendActivity activity, InviteToPlayEvent payload)
	{
		return new SearchFriendMethodRefWithInviteToPlay(activity, payload);
	}

	@Override
	public void run()
	{
		SearchFriendActivity.forwardInviteToPlay(activity, payload);
	}
}
