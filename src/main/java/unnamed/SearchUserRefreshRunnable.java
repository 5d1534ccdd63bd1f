/*
 * Runnable that forwards the activity captured by create to SearchUserActivity.refreshResults when
 * run, so the refresh happens only when the runnable executes, not when it is created.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserRefreshRunnable implements Runnable {
    private final SearchUserActivity activity;

    private SearchUserRefreshRunnable(SearchUserActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SearchUserActivity activity) {
        return new SearchUserRefreshRunnable(activity);
    }

    @Override
    public void run() {
        SearchUserActivity.refreshResults(activity);
    }
}
