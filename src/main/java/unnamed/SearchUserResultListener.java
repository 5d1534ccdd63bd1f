/*
 * Animator update listener that hands each frame's ValueAnimator, together with the activity
 * captured by create, to SearchUserActivity.onProgressEvent; it keeps no state of its own between
 * frames.
 */
package unnamed;

import com.nineoldandroids.animation.ValueAnimator;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;

/**
 * SearchUserActivity - Result listener
 */
public final class SearchUserResultListener implements ValueAnimator.AnimatorUpdateListener {
    private final SearchUserActivity activity;

    private SearchUserResultListener(SearchUserActivity activity) {
        this.activity = activity;
    }

    public static ValueAnimator.AnimatorUpdateListener create(SearchUserActivity activity) {
        return new SearchUserResultListener(activity);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator event) {
        SearchUserActivity.onProgressEvent(activity, event);
    }
}
