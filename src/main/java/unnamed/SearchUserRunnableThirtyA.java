package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;
import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity$30;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserRunnableThirtyA implements Runnable {
    private final SearchUserActivity activity;

    private SearchUserRunnableThirtyA(SearchUserActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SearchUserActivity activity) {
        // Each call returns a new instance bound to the given activity.
        return new SearchUserRunnableThirtyA(activity);
    }

    @Override
    public void run() {
        // Only updateActivity runs here. The reset and finish steps are posted through separate
        // runnables.
        SearchUserActivity$30.updateActivity(activity);
    }
}
