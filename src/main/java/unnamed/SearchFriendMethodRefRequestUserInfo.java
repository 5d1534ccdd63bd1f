package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity;
import ir.talbetro.ninjaquiz.ui.activity.SearchFriendSocketListener;

/**
 * Keeps the outer SearchFriendActivity but calls SearchFriendSocketListener's static
 * invokeRequestUserInfo with it on each run().
 */
public final class SearchFriendMethodRefRequestUserInfo implements Runnable
{
	private final SearchFriendActivity activity;

	private SearchFriendMethodRefRequestUserInfo(SearchFriendActivity activity)
	{
		this.activity = activity;
	}

	public static Runnable create(SearchFriendActivity activity)
	{
		return new SearchFriendMethodRefRequestUserInfo(activity);
	}

	@Override
	public void run()
	{
		SearchFriendSocketListener.invokeRequestUserInfo(activity);
	}
}
