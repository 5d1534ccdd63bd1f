package ir.talbetro.ninjaquiz.ui.activity;

import ir.talbetro.ninjaquiz.R;

import unnamed.ToastMaker;

/**
 * The activity's game-socket listener, which SearchFriendMethodRefRequestUserInfo,
 * SearchFriendMethodRefCheckInternet and SearchFriendInnerMethodRefShowUserLeft call: after a join
 * the enemy's profile is requested, too many reconnects check the internet, and a leaving enemy is
 * reported.
 */
public class SearchFriendSocketListener {
    final SearchFriendActivity activity;

    SearchFriendSocketListener(SearchFriendActivity activity) {
        this.activity = activity;
    }

    public static void invokeRequestUserInfo(SearchFriendActivity activity) {
        activity.requestUserInfo();
    }

    public static void invokeCheckInternet(SearchFriendActivity activity) {
        activity.checkInternetConnection();
    }

    public static void invokeShowUserLeft(SearchFriendSocketListener target) {
        ToastMaker.showToast(target.activity, target.activity.getString(R.string.userLeftGame));
    }
}
