/*
 * Defers a call to SearchFriendActivity.forwardInvitePushStatus. create binds an activity and one
 * event, and each run() forwards both unchanged.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity;

/**
 * Runnable that keeps an activity and one InvitePushStatusEvent from creation.
 */
public final class SearchFriendMethodRefWithInvitePushStatus implements Runnable
{
	private final SearchFriendActivity activity;
	/**
	 * Fixed at creation, so every run() delivers this same event even if newer ones arrive.
	 * Posting it again repeats that delivery.
	 */
	private final InvitePushStatusEvent payload;

	private SearchFriendMethodRefWithInvitePushStatus(SearchFriendActivity activity, InvitePushStatusEvent payload)
	{
		this.activity = activity;
		this.payload = payload;
	}

	public static Runnable create(SearchFriendActivity activity, InvitePushStatusEvent payload)
	{
		return new SearchFriendMethodRefWithInvitePushStatus(activity, payload);
	}

	@Override
	public void run()
	{
		SearchFriendActivity.forwardInvitePushStatus(activity, payload);
	}
}
