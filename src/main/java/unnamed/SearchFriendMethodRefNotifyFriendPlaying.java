/*
 * Runnable bound to one SearchFriendActivity. Each run() passes that activity to the static
 * invokeNotifyFriendPlaying, so the call can be posted to run later.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity;

public final class SearchFriendMethodRefNotifyFriendPlaying implements Runnable
{
	private final SearchFriendActivity activity;

	private SearchFriendMethodRefNotifyFriendPlaying(SearchFriendActivity activity)
	{
		this.activity = activity;
	}

	public static Runnable create(SearchFriendActivity activity)
	{
		return new SearchFriendMethodRefNotifyFriendPlaying(activity);
	}

	@Override
	public void run()
	{
		SearchFriendActivity.invokeNotifyFriendPlaying(activity);
	}
}
