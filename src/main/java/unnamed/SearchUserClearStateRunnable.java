/*
 * Singleton Runnable that calls SearchUserActivity.clearSearchState when run; it holds no activity
 * reference, so getInstance hands out one shared, stateless instance.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserClearStateRunnable implements Runnable {
    private static final SearchUserClearStateRunnable INSTANCE = new SearchUserClearStateRunnable();

    private SearchUserClearStateRunnable() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        SearchUserActivity.clearSearchState();
    }
}
