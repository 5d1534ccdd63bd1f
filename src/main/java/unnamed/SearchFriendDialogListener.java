package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity;

/**
 * ProgressListener bound to one SearchFriendActivity. Each onResult hands the received Stoppable,
 * unchanged, to forwardCountdownTick.
 */
public final class SearchFriendDialogListener implements Stoppable.ProgressListener
{
	private final SearchFriendActivity activity;

	private SearchFriendDialogListener(SearchFriendActivity activity)
	{
		this.activity = activity;
	}

	public static Stoppable.ProgressListener create(SearchFriendActivity activity)
	{
		return new SearchFriendDialogListener(activity);
	}

	@Override
	public void onResult(Stoppable t)
	{
		SearchFriendActivity.forwardCountdownTick(activity, t);
	}
}
