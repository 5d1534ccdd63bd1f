package ir.talbetro.ninjaquiz.ui.activity;

/**
 * The activity's retry dialog callback, which SearchFriendMethodRefConnectSocket calls: a retry
 * connects the game socket again.
 */
public class SearchFriendRetryCallback {

    public static void connectSocketStatic(SearchFriendActivity activity) {
        activity.connectSocket();
    }
}
