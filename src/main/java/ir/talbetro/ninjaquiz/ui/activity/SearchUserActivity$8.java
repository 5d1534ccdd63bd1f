package ir.talbetro.ninjaquiz.ui.activity;

import unnamed.ConnectionListener;
import unnamed.SearchUserRunnableEighth;

/**
 * Outcome of SearchUserActivity's connection check after the socket dropped. Either way the
 * search cannot go on, and the activity offers to search again.
 */
public class SearchUserActivity$8 extends ConnectionListener {

    final SearchUserActivity activity;

    SearchUserActivity$8(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServerLost() {
        activity.runOnUiThread(SearchUserRunnableEighth.create(activity));
    }

    @Override
    public void onOffline() {
        activity.runOnUiThread(SearchUserRunnableEighth.create(activity));
    }

    public static void notifyActivity(SearchUserActivity activity) {
        activity.showConnectionLostDialog();
    }
}
