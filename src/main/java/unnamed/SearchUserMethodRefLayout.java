/*
 * Defers a call to SearchUserActivity.invokeMoveLayout. create captures an activity, a layout and
 * two floats, and each run() forwards all four unchanged.
 */
package unnamed;

import android.widget.RelativeLayout;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;

public final class SearchUserMethodRefLayout implements Runnable
{
	private final SearchUserActivity activity;
	private final RelativeLayout     layout;
	/**
	 * startX and startY are copied at creation. Later changes to the caller's values do not reach
	 * run(), and repeated runs pass the same pair.
	 */
	private final float              startX;
	private final float              startY;

	private SearchUserMethodRefLayout(SearchUserActivity activity, RelativeLayout layout, float startX, float startY)
	{
		this.activity = activity;
		this.layout = layout;
		this.startX = startX;
		this.startY = startY;
	}

	public static Runnable create(SearchUserActivity activity, RelativeLayout layout, float startX, float startY)
	{
		return new SearchUserMethodRefLayout(activity, layout, startX, startY);
	}

	@Override
	public void run()
	{
		SearchUserActivity.invokeMoveLayout(activity, layout, startX, startY);
	}
}
