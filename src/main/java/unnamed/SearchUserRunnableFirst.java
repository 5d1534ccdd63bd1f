package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;
import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity$1;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserRunnableFirst implements Runnable {
    private final SearchUserActivity activity;

    private SearchUserRunnableFirst(SearchUserActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SearchUserActivity activity) {
        // Each call returns a new instance bound to the given activity.
        return new SearchUserRunnableFirst(activity);
    }

    @Override
    public void run() {
        // Passes the captured activity to SearchUserActivity$1.notifyActivity and does nothing
        // else when run.
        SearchUserActivity$1.notifyActivity(activity);
    }
}
