/*
 * Runnable bound to one SearchFriendActivity. Each run() passes that activity to the static
 * invokeNotifyFriendDeclined, so the call can be posted to run later.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity;

public final class SearchFriendMethodRefNotifyFriendDeclined implements Runnable
{
	private final SearchFriendActivity activity;

	private SearchFriendMethodRefNotifyFriendDeclined(SearchFriendActivity activity)
	{
		this.activity = activity;
	}

	public static Runnable create(SearchFriendActivity activity)
	{
		return new SearchFriendMethodRefNotifyFriendDeclined(activity);
	}

	@Override
	public void run()
	{
		SearchFriendActivity.invokeNotifyFriendDeclined(activity);
	}
}
