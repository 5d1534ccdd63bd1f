package ir.talbetro.ninjaquiz.ui.activity;

import ir.talbetro.ninjaquiz.R;

import unnamed.ToastMaker;

/**
 * The activity's game-socket listener under its compiled name, which the SearchFriend*Forty*
 * runnables name: after a join the enemy's profile is requested, too many reconnects check the
 * internet, and a leaving enemy is reported.
 */
public class SearchFriendActivity$40 {
    final SearchFriendActivity activity;

    SearchFriendActivity$40(SearchFriendActivity activity) {
        this.activity = activity;
    }

    public static void invokeRequestUserInfo(SearchFriendActivity activity) {
        activity.requestUserInfo();
    }

    public static void invokeCheckInternet(SearchFriendActivity activity) {
        activity.checkInternetConnection();
    }

    public static void invokeShowUserLeft(SearchFriendActivity$40 target) {
        ToastMaker.showToast(target.activity, target.activity.getString(R.string.userLeftGame));
    }
}
