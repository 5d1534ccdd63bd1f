/*
 * Retrofit callback for a user-info request made from RecentPlayersFragment, used to decide
 * whether a play invite can go to that user. On success it closes the fragment's loading dialog,
 * then checks the returned user in a fixed order: app version below 3, then blocked-me, then play
 * invites disabled. Each of those cases ends with a toast. If none applies, a form dialog opens,
 * and its integer result comes back through PlayInviteSelectListener into sendInvite. On failure
 * it shows a connection-retry toast and closes the loading dialog.
 */
package unnamed;

import android.widget.Toast;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class PlayInviteCallback implements Callback {
    final RecentPlayersFragment fragment;
    final Profile profile;
    /**
     * Not used by this class itself; it is handed to PlayInviteSelectListener, which passes it
     * back into sendInvite.
     */
    final int playerId;

    PlayInviteCallback(RecentPlayersFragment fragment, Profile profile, int playerId) {
        this.fragment = fragment;
        this.profile = profile;
        this.playerId = playerId;
    }

    @Override
    public void success(Object o, Response response) {
        handleUserInfo((UserSerializer) o, response);
    }

    public void handleUserInfo(UserSerializer user, Response response) {

        try {
            // The dialog is closed before any branch, so it disappears whichever outcome follows.
            fragment.dismissDialog(fragment.loadingDialog);
            // The version check comes first, so a user with version 2 gets the notification even
            // if they also block this user or disabled invites.
            if (user.getAppData().getVer() < 3) {
                ToastMaker.showToast(fragment.getActivity(), fragment.getString(R.string.enemyAppVersionIsOld), Toast.LENGTH_LONG);
                String desc = fragment.getString(R.string.friend_app_version_old_description, profile.getDisplayName());
                // The push goes to the fetched user's id and GCM id, and carries the stored
                // profile's id, display name (in title and description) and avatar link.
                PushNotificationHandler.sendLinkNotification(user.getId(), user.getGCMId(), profile.getId(), "\uD83C\uDF81" + fragment.getString(R.string.friend_app_version_old_title, profile.getDisplayName()), desc, profile.getAvatarLink());
            } else if (user.userBlockMe()) {
                ToastMaker.showToast(fragment.getActivity(), fragment.getString(R.string.otherUserBlockedMe_play, profile.getDisplayName()));
            } else if (user.getAppData().disablePlayInvite) {
                ToastMaker.showToast(fragment.getActivity(), fragment.getString(R.string.enemyDisablePlayInvite), Toast.LENGTH_LONG);
            } else {
                // The integer the dialog reports is later used as the entry fee in sendInvite.
                DialogFactory.showFormDialog(fragment.getFragmentManager(), PlayInviteSelectListener.create(this, playerId, user));
            }
        } catch (Exception e) {
            // Any exception, such as getString throwing on a fragment no longer attached, is
            // printed and swallowed so the callback never crashes.
            e.printStackTrace();
        }
    }

    /**
     * Assumes the fragment's activity is a MainActivity; the cast throws otherwise.
     */
    final void sendInvite(int playerId, UserSerializer user, int entryFee) {
        ((MainActivity) fragment.getActivity()).requestEnergyOrPay(entryFee, playerId, user.getUsername(), user.getGCMId(), false);
    }

    @Override
    public void failure(RetrofitError retrofitError) {

        try {
            // Both steps sit in the try so a detached fragment only logs an exception.
            ToastMaker.showToast(fragment.getActivity(), fragment.getString(R.string.checkInternetConnectionAndRetry));
            fragment.dismissDialog(fragment.loadingDialog);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
}
