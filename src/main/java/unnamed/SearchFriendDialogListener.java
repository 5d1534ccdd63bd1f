/*
 * Adapts a ValueAnimator update listener to SearchFriendActivity. Each onAnimationUpdate passes
 * the bound activity and the animator that fired to the static forwardCountdownTick.
 */
package unnamed;

import com.nineoldandroids.animation.ValueAnimator;

import ir.talbetro.ninjaquiz.ui.activity.SearchFriendActivity;

public final class SearchFriendDialogListener implements ValueAnimator.AnimatorUpdateListener
{
	private final SearchFriendActivity activity;

	private SearchFriendDialogListener(SearchFriendActivity activity)
	{
		this.activity = activity;
	}

	public static ValueAnimator.AnimatorUpdateListener create(SearchFriendActivity activity)
	{
		return new SearchFriendDialogListener(activity);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator t)
	{
		SearchFriendActivity.forwardCountdownTick(activity, t);
	}
}
