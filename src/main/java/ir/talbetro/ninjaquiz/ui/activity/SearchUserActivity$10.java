package ir.talbetro.ninjaquiz.ui.activity;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.DialogCallback;
import unnamed.DialogFactory;
import unnamed.Logger;
import unnamed.SearchUserItemRunnableTen;

/**
 * The found opponent's profile. A late answer after the socket dropped is not shown; a failed
 * request is tried three times before the error dialog.
 */
public class SearchUserActivity$10 implements Callback<UserSerializer> {

    final SearchUserActivity activity;
    private UserSerializer profile;

    SearchUserActivity$10(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(UserSerializer profile, Response response) {
        if (activity.isDisconnected) {
            Logger.debug(activity.LOG_TAG, "user info received but socket was disconnected");
            activity.checkInternetConnection();
        } else if (profile == null) {
            failure(null);
        } else {
            this.profile = profile;
            activity.handler.post(SearchUserItemRunnableTen.create(this));
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (++activity.userInfoRetryCount < 3) {
            activity.requestUserInfo();
        } else {
            activity.dismissDialog();
            DialogFactory.showDialog(activity.getSupportFragmentManager(), R.string.error,
                    R.string.error_in_getting_enemy_info, R.string.retry, null, false, false, new DialogCallback() {
                        @Override
                        public void onAccept() {
                            activity.userInfoRetryCount = 0;
                            activity.requestUserInfo();
                        }
                    });
        }
    }

    public static void runCallback(SearchUserActivity$10 owner) {
        owner.activity.onEnemyInfo(owner.profile);
    }
}
