package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity$10;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserItemRunnableTen implements Runnable {
    /**
     * The owner is captured, not the activity. runCallback receives exactly the instance given to
     * create.
     */
    private final SearchUserActivity$10 owner;

    private SearchUserItemRunnableTen(SearchUserActivity$10 owner) {
        this.owner = owner;
    }

    public static Runnable create(SearchUserActivity$10 owner) {
        return new SearchUserItemRunnableTen(owner);
    }

    @Override
    public void run() {
        SearchUserActivity$10.runCallback(owner);
    }
}
