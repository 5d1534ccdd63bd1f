package ir.talbetro.ninjaquiz.ui.activity;

/**
 * The activity's start-game monitor under its compiled name, which
 * SearchFriendInnerMethodRefEleven names: when the wait runs out, the connection is checked.
 */
public class SearchFriendActivity$11 {
    final SearchFriendActivity activity;

    SearchFriendActivity$11(SearchFriendActivity activity) {
        this.activity = activity;
    }

    public static void invokeConnectionCheck(SearchFriendActivity$11 target) {
        target.activity.checkConnectionLost();
    }
}
