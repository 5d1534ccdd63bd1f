package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity$20$1;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserNestedRunnableTwenty implements Runnable {
    /**
     * The owner is captured, not the activity. runCallback receives exactly the instance given to
     * create, unchanged.
     */
    private final SearchUserActivity$20$1 owner;

    private SearchUserNestedRunnableTwenty(SearchUserActivity$20$1 owner) {
        this.owner = owner;
    }

    public static Runnable create(SearchUserActivity$20$1 owner) {
        return new SearchUserNestedRunnableTwenty(owner);
    }

    @Override
    public void run() {
        SearchUserActivity$20$1.runCallback(owner);
    }
}
