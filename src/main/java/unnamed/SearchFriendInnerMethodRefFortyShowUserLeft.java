package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity$40;

/**
 * Runnable bound to one SearchFriendActivity$40 instance. Each run() passes it to the static
 * invokeShowUserLeft.
 */
public final class SearchFriendInnerMethodRefFortyShowUserLeft implements Runnable
{
	private final SearchFriendActivity$40 target;

	private SearchFriendInnerMethodRefFortyShowUserLeft(SearchFriendActivity$40 target)
	{
		this.target = target;
	}

	public static Runnable create(SearchFriendActivity$40 target)
	{
		return new SearchFriendInnerMethodRefFortyShowUserLeft(target);
	}

	@Override
	public void run()
	{
		SearchFriendActivity$40.invokeShowUserLeft(target);
	}
}
