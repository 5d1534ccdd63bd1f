package ir.talbetro.ninjaquiz.ui.activity;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import unnamed.SearchUserRunnableFirst;

/**
 * End of SearchUserActivity's search countdown: the search time ran out. A cancelled countdown
 * ends here too, and is let go.
 */
public class SearchUserActivity$1 extends AnimatorListenerAdapter {

    final SearchUserActivity activity;
    private boolean cancelled;

    SearchUserActivity$1(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            activity.handler.post(SearchUserRunnableFirst.create(activity));
        }
    }

    public static void notifyActivity(SearchUserActivity activity) {
        activity.onSearchTimeout();
    }
}
