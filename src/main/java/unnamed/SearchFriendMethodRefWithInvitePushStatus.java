package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity;

/**
 * Runnable that keeps an activity and one InvitePushStatus from creation.
 */
public final class SearchFriendMethodRefWithInvitePushStatus implements Runnable
{
	private final SearchFriendActivity activity;
	private final InvitePushStatus     payload;

	private SearchFriendMethodRefWithInvitePushStatus(SearchFriendActivity activity, InvitePushStatus payload)
	{
		this.activity = activity;
		this.payload = payload;
	}

	public static Runnable create(SearchFriendActivity activity, InvitePushStatus payload)
	{
		return new SearchFriendMethodRefWithInvitePushStatus(activity, payload);
	}

	/**
	 * Forwards exactly the payload given to create(), unchanged, to forwardInvitePushStatus.
	 */
	@Override
	public void run()
	{
		SearchFriendActivity.forwardInvitePushStatus(activity, payload);
	}
}
