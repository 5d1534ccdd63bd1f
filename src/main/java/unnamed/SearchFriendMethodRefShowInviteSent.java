/*
 * Runnable bound to one SearchFriendActivity. Each run() passes that activity to the static
 * invokeShowInviteSent, so the call can be posted for later.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity;

public final class SearchFriendMethodRefShowInviteSent implements Runnable
{
	private final SearchFriendActivity activity;

	private SearchFriendMethodRefShowInviteSent(SearchFriendActivity activity)
	{
		this.activity = activity;
	}

	public static Runnable create(SearchFriendActivity activity)
	{
		return new SearchFriendMethodRefShowInviteSent(activity);
	}

	@Override
	public void run()
	{
		SearchFriendActivity.invokeShowInviteSent(activity);
	}
}
