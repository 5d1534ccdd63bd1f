package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserRestartSearchRunnable implements Runnable {
    /**
     * The owner is captured, not the activity. invokeRestartSearch receives exactly the instance
     * given to create.
     */
    private final SearchUserActivity.ConnectionLostDialogCallback owner;

    private SearchUserRestartSearchRunnable(SearchUserActivity.ConnectionLostDialogCallback owner) {
        this.owner = owner;
    }

    public static Runnable create(SearchUserActivity.ConnectionLostDialogCallback owner) {
        return new SearchUserRestartSearchRunnable(owner);
    }

    @Override
    public void run() {
        SearchUserActivity.ConnectionLostDialogCallback.invokeRestartSearch(owner);
    }
}
