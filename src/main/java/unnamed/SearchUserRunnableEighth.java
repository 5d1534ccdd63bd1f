package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;
import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity$8;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserRunnableEighth implements Runnable {
    private final SearchUserActivity activity;

    private SearchUserRunnableEighth(SearchUserActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SearchUserActivity activity) {
        // Each call returns a new instance bound to the given activity.
        return new SearchUserRunnableEighth(activity);
    }

    @Override
    public void run() {
        // Passes the captured activity to SearchUserActivity$8.notifyActivity and does nothing
        // else when run.
        SearchUserActivity$8.notifyActivity(activity);
    }
}
