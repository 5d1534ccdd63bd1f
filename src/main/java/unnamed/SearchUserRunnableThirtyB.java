package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;
import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity$30;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserRunnableThirtyB implements Runnable {
    private final SearchUserActivity activity;

    private SearchUserRunnableThirtyB(SearchUserActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SearchUserActivity activity) {
        // Each call returns a new instance bound to the given activity.
        return new SearchUserRunnableThirtyB(activity);
    }

    @Override
    public void run() {
        // Only resetActivity runs here. The update and finish steps are posted through separate
        // runnables.
        SearchUserActivity$30.resetActivity(activity);
    }
}
