/*
 * Runnable bound to one SearchFriendActivity. Each run() passes that activity to the static
 * invokeConnectIfNotFinishing, so the call can be posted to run later.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity;

public final class SearchFriendMethodRefConnectIfNotFinishing implements Runnable
{
	private final SearchFriendActivity activity;

	private SearchFriendMethodRefConnectIfNotFinishing(SearchFriendActivity activity)
	{
		this.activity = activity;
	}

	public static Runnable create(SearchFriendActivity activity)
	{
		return new SearchFriendMethodRefConnectIfNotFinishing(activity);
	}

	@Override
	public void run()
	{
		SearchFriendActivity.invokeConnectIfNotFinishing(activity);
	}
}
