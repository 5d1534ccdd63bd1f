package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity;
import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity$9;

/**
 * Keeps the outer SearchFriendActivity but calls into SearchFriendActivity$9 through its static
 * connectSocketStatic.
 */
public final class SearchFriendMethodRefNine implements Runnable
{
	private final SearchFriendActivity activity;

	private SearchFriendMethodRefNine(SearchFriendActivity activity)
	{
		this.activity = activity;
	}

	public static Runnable create(SearchFriendActivity activity)
	{
		return new SearchFriendMethodRefNine(activity);
	}

	@Override
	public void run()
	{
		SearchFriendActivity$9.connectSocketStatic(activity);
	}
}
