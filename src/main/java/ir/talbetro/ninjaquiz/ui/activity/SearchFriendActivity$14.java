package ir.talbetro.ninjaquiz.ui.activity;

/**
 * The activity's play-invite dialog callback under its compiled name, which
 * SearchFriendInnerMethodRefFourteen names: an accepted invite connects unless the screen is
 * closing.
 */
public class SearchFriendActivity$14 {
    final SearchFriendActivity activity;

    SearchFriendActivity$14(SearchFriendActivity activity) {
        this.activity = activity;
    }

    public static void invokeConnectIfNotFinishing(SearchFriendActivity$14 target) {
        if (!target.activity.isFinishing) {
            target.activity.connectSocket();
        }
    }
}
