package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;
import ir.talbetro.ninjaquiz.ui.activity.SearchUserSocketListener;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserPlayWithRobotRunnable implements Runnable {
    private final SearchUserActivity activity;

    private SearchUserPlayWithRobotRunnable(SearchUserActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SearchUserActivity activity) {
        // Each call returns a new instance bound to the given activity.
        return new SearchUserPlayWithRobotRunnable(activity);
    }

    @Override
    public void run() {
        // Only invokePlayWithRobot runs here. The user info and cancel steps are posted through
        // separate runnables.
        SearchUserSocketListener.invokePlayWithRobot(activity);
    }
}
