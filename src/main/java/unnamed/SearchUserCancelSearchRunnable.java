package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;
import ir.talbetro.ninjaquiz.ui.activity.SearchUserSocketListener;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserCancelSearchRunnable implements Runnable {
    private final SearchUserActivity activity;

    private SearchUserCancelSearchRunnable(SearchUserActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SearchUserActivity activity) {
        // Each call returns a new instance bound to the given activity.
        return new SearchUserCancelSearchRunnable(activity);
    }

    @Override
    public void run() {
        // Only invokeCancelSearch runs here. The user info and robot steps are posted through
        // separate runnables.
        SearchUserSocketListener.invokeCancelSearch(activity);
    }
}
