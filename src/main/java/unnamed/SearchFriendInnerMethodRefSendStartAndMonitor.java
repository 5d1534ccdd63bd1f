package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendQuestionsCallback;

/**
 * Runnable bound to one SearchFriendQuestionsCallback instance. Each run() passes it to the static
 * invokeSendStartAndMonitor.
 */
public final class SearchFriendInnerMethodRefSendStartAndMonitor implements Runnable
{
	private final SearchFriendQuestionsCallback target;

	private SearchFriendInnerMethodRefSendStartAndMonitor(SearchFriendQuestionsCallback target)
	{
		this.target = target;
	}

	public static Runnable create(SearchFriendQuestionsCallback target)
	{
		return new SearchFriendInnerMethodRefSendStartAndMonitor(target);
	}

	@Override
	public void run()
	{
		SearchFriendQuestionsCallback.invokeSendStartAndMonitor(target);
	}
}
