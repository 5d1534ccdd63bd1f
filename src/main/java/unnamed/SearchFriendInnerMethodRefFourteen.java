package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity$14;

/**
 * Runnable bound to one SearchFriendActivity$14 instance. Each run() passes it to the static
 * invokeConnectIfNotFinishing.
 */
public final class SearchFriendInnerMethodRefFourteen implements Runnable
{
	private final SearchFriendActivity$14 target;

	private SearchFriendInnerMethodRefFourteen(SearchFriendActivity$14 target)
	{
		this.target = target;
	}

	public static Runnable create(SearchFriendActivity$14 target)
	{
		return new SearchFriendInnerMethodRefFourteen(target);
	}

	@Override
	public void run()
	{
		SearchFriendActivity$14.invokeConnectIfNotFinishing(target);
	}
}
