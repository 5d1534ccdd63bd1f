package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity$30;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserRunnableThirtyOwner implements Runnable {
    /**
     * The owner is captured, not the activity. runCallback receives exactly the instance given to
     * create.
     */
    private final SearchUserActivity$30 owner;

    private SearchUserRunnableThirtyOwner(SearchUserActivity$30 owner) {
        this.owner = owner;
    }

    public static Runnable create(SearchUserActivity$30 owner) {
        return new SearchUserRunnableThirtyOwner(owner);
    }

    @Override
    public void run() {
        SearchUserActivity$30.runCallback(owner);
    }
}
