package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;
import ir.talbetro.ninjaquiz.ui.activity.SearchUserSocketListener;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserRequestUserInfoRunnable implements Runnable {
    private final SearchUserActivity activity;

    private SearchUserRequestUserInfoRunnable(SearchUserActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SearchUserActivity activity) {
        // Each call returns a new instance bound to the given activity.
        return new SearchUserRequestUserInfoRunnable(activity);
    }

    @Override
    public void run() {
        // Only invokeRequestUserInfo runs here. The robot and cancel steps are posted through
        // separate runnables.
        SearchUserSocketListener.invokeRequestUserInfo(activity);
    }
}
