package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity$13;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserRunnableThirteen implements Runnable {
    /**
     * Holds no state, so one shared instance serves every caller and getInstance never allocates.
     */
    private static final SearchUserRunnableThirteen INSTANCE = new SearchUserRunnableThirteen();

    private SearchUserRunnableThirteen() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        SearchUserActivity$13.onComplete();
    }
}
