/*
 * Turns the connect step for one SearchFriendActivity into a Runnable that can be posted or
 * scheduled. The activity is fixed at creation and reused on every run.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity;
import ir.talbetro.ninjaquiz.ui.activity.SearchFriendRetryCallback;

/**
 * Keeps the outer SearchFriendActivity but calls into SearchFriendRetryCallback through its static
 * connectSocketStatic.
 */
public final class SearchFriendMethodRefConnectSocket implements Runnable
{
	private final SearchFriendActivity activity;

	private SearchFriendMethodRefConnectSocket(SearchFriendActivity activity)
	{
		this.activity = activity;
	}

	public static Runnable create(SearchFriendActivity activity)
	{
		return new SearchFriendMethodRefConnectSocket(activity);
	}

	@Override
	public void run()
	{
		// No SearchFriendRetryCallback instance is needed here, because the static entry point
		// takes the activity directly.
		SearchFriendRetryCallback.connectSocketStatic(activity);
	}
}
