/*
 * Runnable bound to one SearchFriendActivity. Each run() passes that activity to the static
 * invokeBeginEnemyWait, so the call can be scheduled.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity;

public final class SearchFriendMethodRefBeginEnemyWait implements Runnable
{
	private final SearchFriendActivity activity;

	private SearchFriendMethodRefBeginEnemyWait(SearchFriendActivity activity)
	{
		this.activity = activity;
	}

	public static Runnable create(SearchFriendActivity activity)
	{
		return new SearchFriendMethodRefBeginEnemyWait(activity);
	}

	@Override
	public void run()
	{
		SearchFriendActivity.invokeBeginEnemyWait(activity);
	}
}
