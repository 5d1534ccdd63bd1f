/*
 * Runnable bound to one SearchFriendActivity. Each run() passes that activity to the static
 * invokeSearchTimeout, so the call can be scheduled for later.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity;

public final class SearchFriendMethodRefSearchTimeout implements Runnable
{
	private final SearchFriendActivity activity;

	private SearchFriendMethodRefSearchTimeout(SearchFriendActivity activity)
	{
		this.activity = activity;
	}

	public static Runnable create(SearchFriendActivity activity)
	{
		return new SearchFriendMethodRefSearchTimeout(activity);
	}

	@Override
	public void run()
	{
		SearchFriendActivity.invokeSearchTimeout(activity);
	}
}
