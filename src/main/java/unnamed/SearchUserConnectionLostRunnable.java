/*
 * Wraps one SearchUserActivity as a Runnable that can be posted. The private constructor leaves
 * create as the only way to build it, and each call gives a new instance.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserConnectionLostRunnable implements Runnable {
    /**
     * Final and set only in the constructor, so every run uses the activity passed to create.
     */
    private final SearchUserActivity activity;

    private SearchUserConnectionLostRunnable(SearchUserActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SearchUserActivity activity) {
        return new SearchUserConnectionLostRunnable(activity);
    }

    @Override
    public void run() {
        // Passes the captured activity to
        // SearchUserActivity.ConnectionCheckListener.invokeConnectionLostDialog and does nothing
        // else when run.
        SearchUserActivity.ConnectionCheckListener.invokeConnectionLostDialog(activity);
    }
}
