package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity$11;

/**
 * Runnable bound to one SearchFriendActivity$11 instance. Each run() passes it to
 * invokeConnectionCheck.
 */
public final class SearchFriendInnerMethodRefEleven implements Runnable
{
	private final SearchFriendActivity$11 target;

	private SearchFriendInnerMethodRefEleven(SearchFriendActivity$11 target)
	{
		this.target = target;
	}

	public static Runnable create(SearchFriendActivity$11 target)
	{
		return new SearchFriendInnerMethodRefEleven(target);
	}

	@Override
	public void run()
	{
		SearchFriendActivity$11.invokeConnectionCheck(target);
	}
}
