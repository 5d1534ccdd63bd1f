package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity$20$1$1;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserNestedRunnableTwentyInner implements Runnable {
    /**
     * The owner is captured, not the activity. runCallback receives exactly the instance given to
     * create, unchanged.
     */
    private final SearchUserActivity$20$1$1 owner;

    private SearchUserNestedRunnableTwentyInner(SearchUserActivity$20$1$1 owner) {
        this.owner = owner;
    }

    public static Runnable create(SearchUserActivity$20$1$1 owner) {
        return new SearchUserNestedRunnableTwentyInner(owner);
    }

    @Override
    public void run() {
        SearchUserActivity$20$1$1.runCallback(owner);
    }
}
