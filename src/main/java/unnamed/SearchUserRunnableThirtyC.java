package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;
import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity$30;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserRunnableThirtyC implements Runnable {
    private final SearchUserActivity activity;

    private SearchUserRunnableThirtyC(SearchUserActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SearchUserActivity activity) {
        // Each call returns a new instance bound to the given activity.
        return new SearchUserRunnableThirtyC(activity);
    }

    @Override
    public void run() {
        // Only finishActivityTask runs here. The update and reset steps are posted through
        // separate runnables.
        SearchUserActivity$30.finishActivityTask(activity);
    }
}
