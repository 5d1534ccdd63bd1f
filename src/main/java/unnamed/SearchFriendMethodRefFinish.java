/*
 * Runnable bound to one SearchFriendActivity. Each run() passes that activity to the static
 * invokeFinish, so the call can be posted for later.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity;

public final class SearchFriendMethodRefFinish implements Runnable
{
	private final SearchFriendActivity activity;

	private SearchFriendMethodRefFinish(SearchFriendActivity activity)
	{
		this.activity = activity;
	}

	public static Runnable create(SearchFriendActivity activity)
	{
		return new SearchFriendMethodRefFinish(activity);
	}

	@Override
	public void run()
	{
		SearchFriendActivity.invokeFinish(activity);
	}
}
