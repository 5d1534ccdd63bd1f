/*
 * Runnable bound to one SearchUserActivity. Each run() passes that activity to the static
 * invokeFollowUpAction, so the call can be posted to run later.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;

public final class SearchUserMethodRefFollowUpAction implements Runnable
{
	private final SearchUserActivity activity;

	private SearchUserMethodRefFollowUpAction(SearchUserActivity activity)
	{
		this.activity = activity;
	}

	public static Runnable create(SearchUserActivity activity)
	{
		return new SearchUserMethodRefFollowUpAction(activity);
	}

	@Override
	public void run()
	{
		SearchUserActivity.invokeFollowUpAction(activity);
	}
}
