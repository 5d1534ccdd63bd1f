package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity;
import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity$40;

/**
 * Keeps the outer SearchFriendActivity but calls SearchFriendActivity$40's static
 * invokeCheckInternet with it on each run().
 */
public final class SearchFriendMethodRefFortyCheckInternet implements Runnable
{
	private final SearchFriendActivity activity;

	private SearchFriendMethodRefFortyCheckInternet(SearchFriendActivity activity)
	{
		this.activity = activity;
	}

	public static Runnable create(SearchFriendActivity activity)
	{
		return new SearchFriendMethodRefFortyCheckInternet(activity);
	}

	@Override
	public void run()
	{
		SearchFriendActivity$40.invokeCheckInternet(activity);
	}
}
