package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendPlayInviteCallback;

/**
 * Runnable bound to one SearchFriendPlayInviteCallback instance. Each run() passes it to the
 * static invokeConnectIfNotFinishing.
 */
public final class SearchFriendInnerMethodRefConnectIfNotFinishing implements Runnable
{
	private final SearchFriendPlayInviteCallback target;

	private SearchFriendInnerMethodRefConnectIfNotFinishing(SearchFriendPlayInviteCallback target)
	{
		this.target = target;
	}

	public static Runnable create(SearchFriendPlayInviteCallback target)
	{
		return new SearchFriendInnerMethodRefConnectIfNotFinishing(target);
	}

	@Override
	public void run()
	{
		SearchFriendPlayInviteCallback.invokeConnectIfNotFinishing(target);
	}
}
