/*
 * Click listener bound to one SearchUserActivity. Each onClick passes that activity and the
 * clicked view to the static handleClick, so one instance can serve several views.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;

public final class SearchUserClickListener implements View.OnClickListener
{
	private final SearchUserActivity activity;

	private SearchUserClickListener(SearchUserActivity activity)
	{
		this.activity = activity;
	}

	public static View.OnClickListener create(SearchUserActivity activity)
	{
		return new SearchUserClickListener(activity);
	}

	@Override
	public void onClick(View t)
	{
		SearchUserActivity.handleClick(activity, t);
	}
}
