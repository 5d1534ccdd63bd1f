package ir.talbetro.ninjaquiz.ui.activity;

/**
 * The activity's retry dialog callback under its compiled name, which SearchFriendMethodRefNine
 * names: a retry connects the game socket again.
 */
public class SearchFriendActivity$9 {

    public static void connectSocketStatic(SearchFriendActivity activity) {
        activity.connectSocket();
    }
}
