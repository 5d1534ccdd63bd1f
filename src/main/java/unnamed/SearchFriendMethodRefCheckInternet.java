package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity;
import ir.talbetro.ninjaquiz.ui.activity.SearchFriendSocketListener;

/**
 * Keeps the outer SearchFriendActivity but calls SearchFriendSocketListener's static
 * invokeCheckInternet with it on each run().
 */
public final class SearchFriendMethodRefCheckInternet implements Runnable
{
	private final SearchFriendActivity activity;

	private SearchFriendMethodRefCheckInternet(SearchFriendActivity activity)
	{
		this.activity = activity;
	}

	public static Runnable create(SearchFriendActivity activity)
	{
		return new SearchFriendMethodRefCheckInternet(activity);
	}

	@Override
	public void run()
	{
		SearchFriendSocketListener.invokeCheckInternet(activity);
	}
}
