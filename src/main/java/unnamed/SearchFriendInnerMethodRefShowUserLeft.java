package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendSocketListener;

/**
 * Runnable bound to one SearchFriendSocketListener instance. Each run() passes it to the static
 * invokeShowUserLeft.
 */
public final class SearchFriendInnerMethodRefShowUserLeft implements Runnable
{
	private final SearchFriendSocketListener target;

	private SearchFriendInnerMethodRefShowUserLeft(SearchFriendSocketListener target)
	{
		this.target = target;
	}

	public static Runnable create(SearchFriendSocketListener target)
	{
		return new SearchFriendInnerMethodRefShowUserLeft(target);
	}

	@Override
	public void run()
	{
		SearchFriendSocketListener.invokeShowUserLeft(target);
	}
}
