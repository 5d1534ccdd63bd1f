/*
 * Runnable bound to one SearchUserActivity. Each run() passes that activity to the static
 * invokePendingAction, so the call can be posted for later.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;

public final class SearchUserMethodRefPendingAction implements Runnable
{
	private final SearchUserActivity activity;

	private SearchUserMethodRefPendingAction(SearchUserActivity activity)
	{
		this.activity = activity;
	}

	public static Runnable create(SearchUserActivity activity)
	{
		return new SearchUserMethodRefPendingAction(activity);
	}

	@Override
	public void run()
	{
		SearchUserActivity.invokePendingAction(activity);
	}
}
