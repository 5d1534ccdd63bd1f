/*
 * Runnable bound to one SearchFriendActivity. Each run() passes that activity to the static
 * invokeStartDotsAnimation, so the call can be posted to run later.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity;

public final class SearchFriendMethodRefStartDotsAnimation implements Runnable
{
	private final SearchFriendActivity activity;

	private SearchFriendMethodRefStartDotsAnimation(SearchFriendActivity activity)
	{
		this.activity = activity;
	}

	public static Runnable create(SearchFriendActivity activity)
	{
		return new SearchFriendMethodRefStartDotsAnimation(activity);
	}

	@Override
	public void run()
	{
		SearchFriendActivity.invokeStartDotsAnimation(activity);
	}
}
