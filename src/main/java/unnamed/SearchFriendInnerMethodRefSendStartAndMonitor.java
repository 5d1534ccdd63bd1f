package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity$3;

/**
 * Runnable bound to one SearchFriendActivity$3 instance. Each run() passes it to the static
 * invokeSendStartAndMonitor.
 */
public final class SearchFriendInnerMethodRefSendStartAndMonitor implements Runnable
{
	private final SearchFriendActivity$3 target;

	private SearchFriendInnerMethodRefSendStartAndMonitor(SearchFriendActivity$3 target)
	{
		this.target = target;
	}

	public static Runnable create(SearchFriendActivity$3 target)
	{
		return new SearchFriendInnerMethodRefSendStartAndMonitor(target);
	}

	@Override
	public void run()
	{
		SearchFriendActivity$3.invokeSendStartAndMonitor(target);
	}
}
