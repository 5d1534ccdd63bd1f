/*
 * Runnable that, when run, passes the activity captured at creation to
 * SearchUserActivity.hideProgress; create is the only way to obtain one because the constructor is
 * private.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserHideProgressRunnable implements Runnable {
    private final SearchUserActivity activity;

    private SearchUserHideProgressRunnable(SearchUserActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SearchUserActivity activity) {
        return new SearchUserHideProgressRunnable(activity);
    }

    @Override
    public void run() {
        SearchUserActivity.hideProgress(activity);
    }
}
