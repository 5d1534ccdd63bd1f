/*
 * Runnable bound to one SearchFriendActivity. Each run() passes that activity to the static
 * invokeBackPress, so it can be posted for later.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity;

public final class SearchFriendMethodRefBackPress implements Runnable
{
	private final SearchFriendActivity activity;

	private SearchFriendMethodRefBackPress(SearchFriendActivity activity)
	{
		this.activity = activity;
	}

	public static Runnable create(SearchFriendActivity activity)
	{
		return new SearchFriendMethodRefBackPress(activity);
	}

	@Override
	public void run()
	{
		SearchFriendActivity.invokeBackPress(activity);
	}
}
