package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity$24;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserRunnableTwentyFour implements Runnable {
    /**
     * The owner is captured, not the activity. runCallback receives exactly the instance given to
     * create.
     */
    private final SearchUserActivity$24 owner;

    private SearchUserRunnableTwentyFour(SearchUserActivity$24 owner) {
        this.owner = owner;
    }

    public static Runnable create(SearchUserActivity$24 owner) {
        return new SearchUserRunnableTwentyFour(owner);
    }

    @Override
    public void run() {
        SearchUserActivity$24.runCallback(owner);
    }
}
