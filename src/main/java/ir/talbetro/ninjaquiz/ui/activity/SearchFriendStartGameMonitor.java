package ir.talbetro.ninjaquiz.ui.activity;

/**
 * The activity's start-game monitor, which SearchFriendInnerMethodRefConnectionCheck calls: when
 * the wait runs out, the connection is checked.
 */
public class SearchFriendStartGameMonitor {
    final SearchFriendActivity activity;

    SearchFriendStartGameMonitor(SearchFriendActivity activity) {
        this.activity = activity;
    }

    public static void invokeConnectionCheck(SearchFriendStartGameMonitor target) {
        target.activity.checkConnectionLost();
    }
}
