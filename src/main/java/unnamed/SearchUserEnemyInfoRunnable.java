package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserEnemyInfoRunnable implements Runnable {
    /**
     * The owner is captured, not the activity. invokeEnemyInfo receives exactly the instance given
     * to create.
     */
    private final SearchUserActivity.EnemyInfoCallback owner;

    private SearchUserEnemyInfoRunnable(SearchUserActivity.EnemyInfoCallback owner) {
        this.owner = owner;
    }

    public static Runnable create(SearchUserActivity.EnemyInfoCallback owner) {
        return new SearchUserEnemyInfoRunnable(owner);
    }

    @Override
    public void run() {
        SearchUserActivity.EnemyInfoCallback.invokeEnemyInfo(owner);
    }
}
