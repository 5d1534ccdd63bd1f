package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserSearchTimeoutRunnable implements Runnable {
    private final SearchUserActivity activity;

    private SearchUserSearchTimeoutRunnable(SearchUserActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SearchUserActivity activity) {
        // Each call returns a new instance bound to the given activity.
        return new SearchUserSearchTimeoutRunnable(activity);
    }

    @Override
    public void run() {
        // Passes the captured activity to SearchUserActivity.SearchTimeoutListener.invokeSearchTimeout
        // and does nothing else when run.
        SearchUserActivity.SearchTimeoutListener.invokeSearchTimeout(activity);
    }
}
