package ir.talbetro.ninjaquiz.ui.activity;

/**
 * The activity's play-invite dialog callback, which
 * SearchFriendInnerMethodRefConnectIfNotFinishing calls: an accepted invite connects unless the
 * screen is closing.
 */
public class SearchFriendPlayInviteCallback {
    final SearchFriendActivity activity;

    SearchFriendPlayInviteCallback(SearchFriendActivity activity) {
        this.activity = activity;
    }

    public static void invokeConnectIfNotFinishing(SearchFriendPlayInviteCallback target) {
        if (!target.activity.isFinishing) {
            target.activity.connectSocket();
        }
    }
}
