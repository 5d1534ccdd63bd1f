package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserSocketListener;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserShowUserLeftRunnable implements Runnable {
    /**
     * The owner is captured, not the activity. invokeShowUserLeft receives exactly the instance
     * given to create.
     */
    private final SearchUserSocketListener owner;

    private SearchUserShowUserLeftRunnable(SearchUserSocketListener owner) {
        this.owner = owner;
    }

    public static Runnable create(SearchUserSocketListener owner) {
        return new SearchUserShowUserLeftRunnable(owner);
    }

    @Override
    public void run() {
        SearchUserSocketListener.invokeShowUserLeft(owner);
    }
}
