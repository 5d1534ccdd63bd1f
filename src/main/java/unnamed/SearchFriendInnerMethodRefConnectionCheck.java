/*
 * Lets a monitor's connection check be passed around as a plain Runnable. The private constructor
 * leaves create as the only way in, and every run repeats the same call with the same target.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendStartGameMonitor;

/**
 * Runnable bound to one SearchFriendStartGameMonitor instance. Each run() passes it to
 * invokeConnectionCheck.
 */
public final class SearchFriendInnerMethodRefConnectionCheck implements Runnable
{
	private final SearchFriendStartGameMonitor target;

	private SearchFriendInnerMethodRefConnectionCheck(SearchFriendStartGameMonitor target)
	{
		this.target = target;
	}

	/**
	 * Each call allocates a new wrapper, so two wrappers for one monitor are distinct objects.
	 */
	public static Runnable create(SearchFriendStartGameMonitor target)
	{
		return new SearchFriendInnerMethodRefConnectionCheck(target);
	}

	@Override
	public void run()
	{
		SearchFriendStartGameMonitor.invokeConnectionCheck(target);
	}
}
