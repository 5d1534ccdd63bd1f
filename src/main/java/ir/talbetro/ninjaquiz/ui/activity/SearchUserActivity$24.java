package ir.talbetro.ninjaquiz.ui.activity;

import unnamed.DialogCallback;
import unnamed.SearchUserRunnableTwentyFour;

/**
 * The lost-connection dialog of the search: retry searches again, closing it leaves.
 */
public class SearchUserActivity$24 extends DialogCallback {

    final SearchUserActivity activity;

    SearchUserActivity$24(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        activity.isRetryRequested = true;
        activity.handler.post(SearchUserRunnableTwentyFour.create(this));
    }

    @Override
    public void onDismiss() {
        activity.onConnectionDialogClosed(false);
    }

    public static void runCallback(SearchUserActivity$24 owner) {
        owner.activity.onConnectionDialogClosed(true);
    }
}
